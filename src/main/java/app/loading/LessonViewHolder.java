/*
 * Wraps one RecyclerView item view and gives chained setters for its child views by id. Each
 * setter goes through findView, which caches lookups in a SparseArray so repeated binds of a
 * recycled holder avoid findViewById. Images load through Glide, with setImage choosing a GIF or a
 * bitmap request from the URL's extension.
 */
package app.loading;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tv.loveyoga.hz.R;

import com.bumptech.glide.Glide;

public class LessonViewHolder extends RecyclerView.ViewHolder {

    /**
     * Free slot for caller data; the class itself never reads it.
     */
    public Object tag;
    private Context context;
    private View root;

    /**
     * Maps a view id to the child found under root, filled lazily by findView.
     */
    private SparseArray<View> views;

    public LessonViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        this.root = itemView;
        this.views = new SparseArray<>();
    }

    public View getRootView() {
        return root;
    }

    /**
     * A stored null reads the same as a miss, so an id absent from the layout is searched again on
     * every call. The unchecked cast makes a wrong target type fail with ClassCastException at the
     * caller's assignment.
     */
    public  <T extends View> T findView(int id) {
        View result = views.get(id);
        if (result == null) {
            result = root.findViewById(id);
            views.put(id, result);
        }
        return (T) result;
    }

    public LessonViewHolder setImageResource(int id, int resId) {
        ImageView view = findView(id);
        view.setImageResource(resId);
        return this;
    }
    public LessonViewHolder setImageUrl(int id, String url) {
        ImageView view = findView(id);
        // Unlike loadImage, no placeholder, error or fallback drawable is set.
        Glide.with(context).load(url).dontAnimate().centerCrop().into(view);
        return this;
    }

    public LessonViewHolder setImage(int imageID, String url) {
        // An empty URL, id 0 or null context makes this a no-op that still returns this for
        // chaining.
        if (!TextUtils.isEmpty(url)
                && imageID != 0
                && context != null) {
            // Without a dot, lastIndexOf gives -1 and the whole URL is compared. A URL like
            // a.gif?x=1 yields "gif?x=1", so it is loaded as a bitmap.
            String extension = url.substring(url.lastIndexOf('.') + 1);
            if ("gif".equalsIgnoreCase(extension)) {
                loadGif(imageID, url);
            } else {
                loadImage(imageID,url);
            }

        }

        return this;
    }


    private void loadGif(int imageID, String url) {
        if (context != null) {
            ImageView imageView = findView(imageID);
            // The same holder drawable covers loading, a failed load and a null URL.
            Glide
                    .with(context)
                    .load(url)
                    .asGif()
                    .dontAnimate()
                    .placeholder(R.drawable.icon_lesson_holder_def)
                    .error(R.drawable.icon_lesson_holder_def)
                    .fallback(R.drawable.icon_lesson_holder_def)
                    .into(imageView);
        }
    }

    /**
     * 加载一般图片，非GIF格式
     * @param imageID 显示图片的ImageView的id
     * @param url 需要加载的图片url
     */
    public void loadImage(int imageID, String url){
        if (context != null) {
            ImageView imageView = findView(imageID);
            Glide
                    .with(context)
                    .load(url)
                    .asBitmap()
                    .centerCrop()
                    .placeholder(R.drawable.icon_lesson_holder_def)
                    .error(R.drawable.icon_lesson_holder_def)
                    .fallback(R.drawable.icon_lesson_holder_def)
                    .into(imageView);
        }
    }


    public LessonViewHolder setOnClickListener(int id, View.OnClickListener listener) {
        View view = findView(id);
        view.setOnClickListener(listener);
        return this;
    }

    public LessonViewHolder setAdapter(int id, RecyclerView.Adapter adapter) {
        RecyclerView recyclerView = findView(id);
        recyclerView.setAdapter(adapter);
        return this;
    }

    public LessonViewHolder setTag(int id, Object obj) {
        View view = findView(id);
        view.setTag(obj);
        return this;
    }

    public LessonViewHolder setText(int id, String txt) {
        TextView view = findView(id);
        view.setText(txt);
        return this;
    }

    public LessonViewHolder setVisible(int id, boolean visible) {
        View view = findView(id);
        // GONE rather than INVISIBLE, so a hidden view takes no layout space.
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }
}
