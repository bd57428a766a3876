/*
 * List adapter that binds each item of data into rows inflated from a single layout, with a
 * ViewHolder stored as each row's tag. getView gets or creates the holder, then calls convert. In
 * convert, subclasses fill child views through the holder's getView, setText and setImageResource.
 */
package oms.mmc.app.baziyunshi.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public abstract class CommonAdapter<T> extends BaseAdapter {
    protected Context context;
    protected List<T> data;
    protected LayoutInflater inflater;
    protected int layoutId;

    public CommonAdapter(Context context, List<T> data, int layoutId) {
        super();
        this.context = context;
        this.data = data;
        this.layoutId = layoutId;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh = ViewHolder.get(context, convertView, parent, layoutId, position);
        this.convert(vh, getItem(position));
        return vh.getConvertView();
    }

    public abstract void convert(ViewHolder vh, T item);

    public static class ViewHolder {
        private SparseArray<View> views;
        private View convertView;
        private int position;

        public ViewHolder(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            this.position = position;
            this.views = new SparseArray<>();
            // The convertView argument is replaced by the newly inflated row. Passing false leaves
            // adding the row to parent to the list itself.
            convertView = layoutInflater.inflate(layoutId, parent, false);
            convertView.setTag(this);
            this.convertView = convertView;
        }

        public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
            ViewHolder holder;
            // A new holder always inflates a fresh row. A recycled view must carry a ViewHolder
            // tag, since the tag is cast without a check. The position is updated on reuse, so
            // getPosition matches the row being bound.
            if (convertView == null) {
                holder = new ViewHolder(context, convertView, parent, layoutId, position);
            } else {
                holder = (ViewHolder) convertView.getTag();
                holder.position = position;
            }
            return holder;
        }

        public View getConvertView() {
            return convertView;
        }

        @SuppressWarnings("unchecked")
        public <T extends View> T getView(int viewId) {
            // Each child view is looked up once per id and then served from the SparseArray. A
            // missing id stores null and is searched again on the next call.
            View view = this.views.get(viewId);
            if (view == null) {
                view = this.getConvertView().findViewById(viewId);
                this.views.put(viewId, view);
            }
            return (T) view;
        }

        /**
         * Returns the holder so calls can be chained.
         */
        public ViewHolder setImageResource(int viewId, int resId) {
            ImageView view = getView(viewId);
            view.setImageResource(resId);
            return this;
        }

        public ViewHolder setText(int viewId, String content) {
            TextView view = getView(viewId);
            view.setText(content);
            return this;
        }

        public int getPosition() {
            return position;
        }
    }
}
