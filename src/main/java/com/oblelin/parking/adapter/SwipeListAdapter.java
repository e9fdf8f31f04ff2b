/*
 * Adds an ArrayList of rows to the swipe adapter, and acts as a ContextProvider through its
 * Context and a hash-based task key. Every change edits or replaces that list and then calls
 * notifyDataSetChanged. setItems stores null as given, so getCount then reports 0, while getItem,
 * removeAt and removeItem need a list to be set first.
 */
package com.oblelin.parking.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import com.oblelin.parking.net.base.ContextProvider;
import com.oblelin.parking.ui.uitools.ProgressDialog;

public abstract class SwipeListAdapter<T> extends SwipeBaseAdapter implements ContextProvider {
    protected ArrayList<T> items;
    protected Context context;
    protected ProgressDialog uiHelper;
    protected final String taskKey = "HttpTaskKey_" + hashCode();

    public SwipeListAdapter(Context context) {
        this.context = context;
        this.uiHelper = new ProgressDialog(context, new Handler());
    }

    /**
     * 移除指定项
     */
    public void removeItem(String item){
        // Removes the first element equal to the given string; when none matches, nothing changes
        // and no refresh happens.
        if(items.contains(item)){
            items.remove(item);
            notifyDataSetChanged();
        }
    }

    /**
     * 设置数据
     */
    public void setItems(ArrayList<T> items) {
        // The list is kept as given, including null, with no copy made.
        this.items = items;
        notifyDataSetChanged();
    }
    public ArrayList<T> getItems(){
        return this.items;
    }

    /**
     * 移除指定索引项
     *
     * @param index 删除的位置(索引)
     */
    public void removeAt(int index) {
        // Only the upper bound is checked: an index equal to or past the size is ignored, and a
        // negative index throws from ArrayList.remove.
        if (index < items.size()) {
            items.remove(index);
            notifyDataSetChanged();
        }
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // Throws if no list has been set or the position is out of range.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public abstract View createView(int position, ViewGroup parent);

    @Override
    public abstract void bindView(int position, View convertView);

    @Override
    public abstract int getSwipeLayoutResourceId(int position);

    @Override
    public String getHttpTaskKey() {
        return taskKey;
    }

    /**
     * 添加到顶部
     */
    public void addToTop(T item){
        if(items == null){
            items = new ArrayList<>();
        }
        // Moves an existing equal item to the front instead of duplicating it, so adding b to [a,
        // b, c] gives [b, a, c]; only the first equal entry is removed.
        if(items.contains(item)){
            items.remove(item);
        }
        items.add(0,item);
        notifyDataSetChanged();
    }
    /**
     * 追加项目
     *
     * @param items 要追加的项目
     */
    public void addAll(ArrayList<T> items){
        if(this.items == null){
            this.items = new ArrayList<>();
        }
        // Appends in place and then refreshes through setItems with that same list.
        ArrayList<T> list = this.items;
        list.addAll(items);
        setItems(list);
    }
}
