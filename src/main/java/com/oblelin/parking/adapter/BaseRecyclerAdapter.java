/*
 * Base class for RecyclerView adapters that keeps rows in an ArrayList, acts as a ContextProvider
 * through its Context and a hash-based task key, and offers set and append helpers. Set and append
 * refresh everything with notifyDataSetChanged, while removeItem and insert edit the list in place
 * and report only the affected position through notifyItemRemoved or notifyItemInserted. As
 * written, onCreateViewHolder returns null and onBindViewHolder binds nothing, so a subclass that
 * shows rows overrides both.
 */
package com.oblelin.parking.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import com.oblelin.parking.net.base.ContextProvider;
import com.oblelin.parking.ui.uitools.ProgressDialog;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * 适配器基类
 */
public class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ContextProvider {
    protected ArrayList<T> items;
    protected Context context;

    protected ProgressDialog uiHelper;
    protected final String taskKey = "HttpTaskKey_" + hashCode();

    public BaseRecyclerAdapter(Context context) {
        this.context = context;
        this.uiHelper = new ProgressDialog(context, new Handler());
    }

    /**
     * 获取通用圆角处理对象
     *
     * @param rud 圆角大小
     * @return 通用圆角处理对象
     */
    public RoundedCornersTransformation createRoundedCorners(int rud) {
        return new RoundedCornersTransformation(context,
                rud, 0, RoundedCornersTransformation.CornerType.ALL
        );
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

    }

    /**
     * 更新列表附加数据源
     *
     * @param items 数据列表
     */
    public void setItems(ArrayList<T> items) {
        // Null becomes an empty list; a non-null list is kept as given and the whole view is
        // refreshed.
        this.items = items == null ? new ArrayList<T>() : items;
        notifyDataSetChanged();
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it changes for later rows after an insert or removal.
        return position;
    }

    /**
     * 获取当前任务Key
     *
     * @return 任务Key
     */
    @Override
    public String getHttpTaskKey() {
        return taskKey;
    }

    public ArrayList<T> getItems() {
        return items;
    }

    /**
     * 追加项目
     *
     * @param items 要追加的项目
     */
    public void addAll(ArrayList<T> items) {
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        // Appends in place to the current list, then refreshes through setItems with that same
        // list.
        ArrayList<T> list = this.items;
        list.addAll(items);
        setItems(list);
    }

    /**
     * 更新列表附加数据源
     *
     * @param items 数据列表
     */
    public void setItems(T[] items) {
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
        // Copies the array and appends it through addAll(ArrayList), keeping existing rows.
        ArrayList<T> list = new ArrayList<>(items.length);
        for (T item : items) {
            list.add(item);
        }
        addAll(list);
    }

    /**
     * 删除指定位置项目
     *
     * @param index 删除的位置(索引)
     */
    public T removeItem(int index) {
        // An index past the last row returns null with no change, for example index 3 on 3 rows; a
        // negative index throws from ArrayList.remove.
        if (index > items.size() - 1) {
            return null;
        }
        T item = items.remove(index);
        // Only the removed position is reported, so RecyclerView shifts the following rows up by
        // one without rebinding the whole list.
        notifyItemRemoved(index);
        return item;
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
     * 插入指定位置项目
     *
     * @param index 插入的位置(索引)
     * @param item  要插入的项目
     */
    public void insert(int index, T item) {
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        // Clamps the index into 0..size, so 9 on 4 rows becomes 4 (an append) and -2 becomes 0,
        // which keeps items.add from throwing on range.
        if (index > items.size()) {
            index = items.size();
        }
        if (index < 0) {
            index = 0;
        }
        items.add(index, item);
        notifyItemInserted(index);
    }

}
