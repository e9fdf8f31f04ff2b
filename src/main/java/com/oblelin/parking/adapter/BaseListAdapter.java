/*
 * Base class for ListView adapters that holds the rows in an ArrayList and redraws the whole list
 * with notifyDataSetChanged after each change. Subclasses supply getView, while the rest maps
 * positions onto the list and supports set, append, insert, remove and clear, creating the list on
 * first use where needed. It also serves as a ContextProvider, exposing its Context and a task key
 * built from its hash code, and gives subclasses a ProgressDialog and a rounded-corners helper.
 */
package com.oblelin.parking.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.LinkedList;

import com.oblelin.parking.net.base.ContextProvider;
import com.oblelin.parking.ui.uitools.ProgressDialog;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * 适配器基类
 */
public abstract class BaseListAdapter<T> extends BaseAdapter implements ContextProvider {
    protected ArrayList<T> items;
    protected Context context;
    protected ProgressDialog uiHelper;
    /**
     * Built once from hashCode() when the object is created, as "HttpTaskKey_" followed by that
     * number; getHttpTaskKey returns it unchanged.
     */
    protected final String taskKey = "HttpTaskKey_" + hashCode();

    public BaseListAdapter(Context context) {
        this.context = context;
        this.uiHelper = new ProgressDialog(context, new Handler());
    }

    /**
     * 追加项目
     *
     * @param items 要追加的项目
     */
    public void addAll(ArrayList<T> items) {
        // Adds in place to the current list and then passes that same list to setItems, which only
        // triggers the refresh; a null argument throws from ArrayList.addAll.
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        ArrayList<T> list = this.items;
        list.addAll(items);
        setItems(list);
    }

    /**
     * 获取通用圆角处理对象
     *
     * @param rud 圆角大小
     * @return 通用圆角处理对象
     */
    public RoundedCornersTransformation createRoundedCorners(int rud) {
        // Rounds all four corners by rud pixels with a margin of 0.
        return new RoundedCornersTransformation(context,
                rud, 0, RoundedCornersTransformation.CornerType.ALL
        );
    }

    /**
     * 获取Context
     *
     * @return Context
     */
    @Override
    public Context getContext() {
        return context;
    }

    /**
     * 获取项目数
     *
     * @return 项目数
     */
    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    /**
     * 通过索引获取对应项目
     *
     * @param position 索引
     * @return 指定项目
     */
    @Override
    public T getItem(int position) {
        // Returns null when no list exists yet; when one does, an out-of-range position throws
        // from ArrayList.get.
        return items == null ? null : items.get(position);
    }

    /**
     * 通过索引获取对应项目ID
     *
     * @param position 索引
     * @return 项目ID
     */
    @Override
    public long getItemId(int position) {
        // The id is the position itself, so a row's id shifts when items are inserted or removed
        // before it.
        return position;
    }

    /**
     * 通过索引获取显示视图
     *
     * @param position    索引
     * @param convertView 转换视图
     * @param parent      父视图
     * @return 项目显示视图
     */
    @Override
    public abstract View getView(int position, View convertView, ViewGroup parent);

    /**
     * 获取当前任务Key
     *
     * @return 任务Key
     */
    @Override
    public String getHttpTaskKey() {
        return taskKey;
    }

    /**
     * 更新列表附加数据源
     *
     * @param items 数据列表
     */
    public void setItems(ArrayList<T> items) {
        // Null becomes an empty list, so after this call items is never null; a non-null list is
        // kept as given, so later changes to it show up on the next refresh.
        this.items = items == null ? new ArrayList<T>() : items;
        notifyDataSetChanged();
    }

    public ArrayList<T> getItems() {
        return items;
    }

    /**
     * 追加项目
     *
     * @param item 要追加的项目
     */
    public void add(T item) {
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        ArrayList<T> list = this.items;
        list.add(item);
        setItems(list);
    }

    /**
     * 更新列表附加数据源
     *
     * @param items 数据列表
     */
    public void setItems(T[] items) {
        // Copies the array into a new list that replaces the current rows; a null array throws on
        // items.length.
        ArrayList<T> list = new ArrayList<>(items.length);
        for (T item : items) {
            list.add(item);
        }
        setItems(list);
    }

    /**
     * 追加项目
     *
     * @param items 要追加的项目
     */
    public void addAll(T[] items) {
        // Copies the array and appends it through addAll(ArrayList), so existing rows are kept.
        ArrayList<T> list = new ArrayList<>(items.length);
        for (T item : items) {
            list.add(item);
        }
        addAll(list);
    }

    /**
     * 插入指定位置项目
     *
     * @param index 插入的位置(索引)
     * @param item  要插入的项目
     */
    public void insert(int index, T item) {
        if (items == null) {
            items = new ArrayList<>();
        }
        // Copies the rows, inserts into the copy, then replaces items with a new ArrayList. An
        // index past the end appends, so index 7 on 5 rows places the item at 5, while a negative
        // index throws from LinkedList.add.
        LinkedList<T> list = new LinkedList<>(items);
        if (index > getCount()) {
            list.add(item);
        } else {
            list.add(index, item);
        }
        items = new ArrayList<>(list);
        notifyDataSetChanged();
    }

    /**
     * 删除指定位置项目
     *
     * @param index 删除的位置(索引)
     */
    public boolean removeItem(int index) {
        if (items == null) {
            return false;
        }
        // An index at or beyond the size returns false without a refresh; a negative index reaches
        // ArrayList.remove and throws.
        if (index >= getCount()) {
            return false;
        }
        items.remove(index);
        notifyDataSetChanged();
        return true;
    }

    /**
     * 清空所有数据
     */
    public void clear() {
        // Clears in place, so a list that was passed to setItems or returned by getItems is
        // emptied as well.
        if (items == null) {
            items = new ArrayList<>();
        }
        items.clear();
        notifyDataSetChanged();
    }

}
