/*
 * Binds rows of an entry cursor to list item views and keeps the list steady when the cursor
 * changes. newView inflates a layout and caches its title, description, date and optional
 * thumbnail views in a ViewHolder tag. bindView fills them from the row, renders the title as
 * HTML, hides redundant summaries and shows a relative date. Thumbnails come from a static cache
 * of soft bitmap references keyed by entry URI. A cache miss starts a ThumbnailTask.
 * onContentChanged records the first visible entry id before the requery and scrolls back to it
 * afterwards.
 */
package com.mivorio.dev201115.app190968;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.ref.SoftReference;
import java.util.Date;
import java.util.concurrent.ConcurrentHashMap;

public final class RssListAdapter extends CursorAdapter
{

    /**
     * Builds an adapter without thumbnails; the cursor must carry all eight columns read below, or
     * getColumnIndexOrThrow throws IllegalArgumentException.
     */
    public RssListAdapter(Context context, Cursor cursor, ListView listView, int layoutId)
    {
        // autoRequery true makes content changes reach onContentChanged, whose super call
        // requeries the cursor.
        super(context, cursor, true);
        preferMediaLink = false;
        showThumbnails = false;
        thumbWidth = 0;
        thumbHeight = 0;
        gravity = Gravity.CENTER;
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.layoutId = layoutId;
        idColumn = cursor.getColumnIndexOrThrow("_id");
        titleColumn = cursor.getColumnIndexOrThrow("title");
        summaryColumn = cursor.getColumnIndexOrThrow("summary");
        linkColumn = cursor.getColumnIndexOrThrow("link");
        contentColumn = cursor.getColumnIndexOrThrow("content");
        pubDateColumn = cursor.getColumnIndexOrThrow("pubdate");
        thumbColumn = cursor.getColumnIndexOrThrow("thumb");
        mediaLinkColumn = cursor.getColumnIndexOrThrow("media_link");
        titleViewId = R.id.entry_title;
        descriptionViewId = R.id.entry_description;
        dateViewId = R.id.entry_date;
        this.listView = listView;
        hasHeader = false;
        hideDate = false;
    }

    /**
     * Same as the first constructor, but thumbnails are switched on and looked up under
     * R.id.thumbnail in each row.
     */
    public RssListAdapter(Context context, Cursor cursor, ListView listView, int layoutId, byte withThumbnails)
    {
        super(context, cursor, true);
        preferMediaLink = false;
        showThumbnails = false;
        thumbWidth = 0;
        thumbHeight = 0;
        gravity = Gravity.CENTER;
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.layoutId = layoutId;
        idColumn = cursor.getColumnIndexOrThrow("_id");
        titleColumn = cursor.getColumnIndexOrThrow("title");
        summaryColumn = cursor.getColumnIndexOrThrow("summary");
        linkColumn = cursor.getColumnIndexOrThrow("link");
        contentColumn = cursor.getColumnIndexOrThrow("content");
        pubDateColumn = cursor.getColumnIndexOrThrow("pubdate");
        thumbColumn = cursor.getColumnIndexOrThrow("thumb");
        mediaLinkColumn = cursor.getColumnIndexOrThrow("media_link");
        titleViewId = R.id.entry_title;
        descriptionViewId = R.id.entry_description;
        dateViewId = R.id.entry_date;
        thumbnailViewId = R.id.thumbnail;
        showThumbnails = true;
        this.listView = listView;
        hasHeader = false;
        hideDate = false;
    }

    /**
     * Returns early on a null view or cursor, or on a view without a ViewHolder tag, leaving that
     * view as it was.
     */
    public final void bindView(View view, Context context, Cursor cursor)
    {
        if(view == null || cursor == null)
            return;
        ViewHolder holder = (ViewHolder)view.getTag();
        if(holder == null)
            return;
        // Kept so onContentChanged can tell which entry the first visible row shows.
        holder.entryId = cursor.getInt(idColumn);
        if(showThumbnails && holder.thumbView != null)
        {
            ImageView thumbView = holder.thumbView;
            if(thumbView != null && cursor != null)
            {
                // Clearing the tag disowns any ThumbnailTask still running for this recycled view,
                // since a task writes only to a view whose tag is still that task.
                thumbView.setTag(null);
                // Any failure in the thumbnail step is dropped so the text fields below are still
                // bound.
                try
                {
                    // The key is the entry URI, e.g. .../entries/42 for row id 42, the same string
                    // ThumbnailTask uses when it caches.
                    Uri uri = ContentUris.withAppendedId(EntryContract.CONTENT_URI, cursor.getInt(idColumn));
                    if(uri != null)
                    {
                        String key = uri.toString();
                        SoftReference<Bitmap> reference = imageCache.get(key);
                        Bitmap bitmap = null;
                        // A reference whose bitmap was collected is removed, and the image is
                        // loaded again.
                        if(reference != null)
                        {
                            bitmap = reference.get();
                            if(bitmap == null)
                            {
                                imageCache.remove(key);
                                bitmap = null;
                            }
                        }
                        if(bitmap != null)
                        {
                            thumbView.setImageBitmap(bitmap);
                            thumbView.setTag(null);
                        } else
                        {
                            String mediaLink;
                            String imageUrl;
                            // media_link wins only when preferMediaLink is set and the link is
                            // non-empty; otherwise the thumb column is used.
                            if(preferMediaLink && (mediaLink = cursor.getString(mediaLinkColumn)) != null && !mediaLink.equals(""))
                                imageUrl = mediaLink;
                            else
                                imageUrl = cursor.getString(thumbColumn);
                            // The URL only decides whether to load: the task opens the entry URI
                            // through the ContentResolver, not this URL.
                            if(imageUrl != null && !imageUrl.equals(""))
                            {
                                // Blanked while loading so the recycled row does not keep showing
                                // the previous entry's image.
                                thumbView.setImageBitmap(null);
                                ThumbnailTask task = new ThumbnailTask(this, thumbView);
                                thumbView.setTag(task);
                                Uri uris[] = new Uri[1];
                                uris[0] = uri;
                                task.execute(uris);
                            } else
                            {
                                // A row with no image URL shows the default feed icon.
                                thumbView.setImageResource(R.drawable.rss_feed_default);
                            }
                        }
                    }
                }
                catch(Exception e) { }
            }
        }
        if(holder.titleView != null)
        {
            String title = cursor.getString(titleColumn);
            if(title != null)
                holder.titleView.setText(Html.fromHtml(title, imageGetter, null));
            else
                holder.titleView.setText("");
        }
        if(holder.descriptionView != null)
        {
            String summary = cursor.getString(summaryColumn);
            if(summary != null)
            {
                // The summary is hidden when it is empty or equal to the title. Leading whitespace
                // is stripped.
                if(!summary.equals(cursor.getString(titleColumn)) && !summary.equals(""))
                {
                    holder.descriptionView.setText(summary.replaceAll("^\\s+", ""));
                    // Made visible again because a recycled row may have been hidden by an earlier
                    // bind.
                    if(holder.descriptionView.getVisibility() != View.VISIBLE)
                        holder.descriptionView.setVisibility(View.VISIBLE);
                } else
                {
                    holder.descriptionView.setVisibility(View.GONE);
                }
            } else
            {
                holder.descriptionView.setVisibility(View.GONE);
            }
        }
        if(holder.dateView != null)
        {
            String pubDate = cursor.getString(pubDateColumn);
            if(pubDate != null && !pubDate.equals(""))
            {
                // A null result from DateParser.parse clears the text but leaves the view's
                // visibility unchanged.
                Date date = DateParser.parse(pubDate);
                Date now = new Date();
                if(date != null)
                {
                    holder.dateView.setText(DateParser.formatRelative(date, now));
                    holder.dateView.setVisibility(View.VISIBLE);
                } else
                {
                    holder.dateView.setText("");
                }
            } else
            {
                holder.dateView.setText("");
            }
        }
    }

    /**
     * The ViewHolder tag spares bindView repeated findViewById calls; an id missing from the
     * layout leaves that holder field null, and binding skips it.
     */
    public final View newView(Context context, Cursor cursor, ViewGroup parent)
    {
        View view = inflater.inflate(layoutId, parent, false);
        if(view != null)
        {
            ViewHolder holder = new ViewHolder();
            holder.titleView = (TextView)view.findViewById(titleViewId);
            holder.descriptionView = (TextView)view.findViewById(descriptionViewId);
            holder.dateView = (TextView)view.findViewById(dateViewId);
            // With hideDate the date view is hidden once and dropped from the holder, so bindView
            // never touches it.
            if(hideDate)
            {
                if(holder.dateView != null)
                    holder.dateView.setVisibility(View.GONE);
                holder.dateView = null;
            }
            if(showThumbnails)
                holder.thumbView = (ImageView)view.findViewById(thumbnailViewId);
            else
                holder.thumbView = null;
            // Both sizes must be non-zero; the thumbnail and any thumbnail_selector view then get
            // centered FrameLayout params of thumbWidth by thumbHeight.
            if(thumbWidth != 0 && thumbHeight != 0 && holder.thumbView != null)
            {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(thumbWidth, thumbHeight, Gravity.CENTER);
                holder.thumbView.setLayoutParams(params);
                ImageView selector = (ImageView)view.findViewById(R.id.thumbnail_selector);
                if(selector != null)
                    selector.setLayoutParams(new FrameLayout.LayoutParams(thumbWidth, thumbHeight, Gravity.CENTER));
            }
            view.setTag(holder);
        }
        return view;
    }

    // keeps the first visible entry in place when the cursor content changes
    protected final void onContentChanged()
    {
        // anchor first holds the first visible entry id and later that entry's new index;
        // firstPosition is that row's adapter index before the change.
        boolean hasAnchor = false;
        int firstPosition;
        int anchor;
        boolean found;
        if(listView != null)
        {
            int visiblePosition = listView.getFirstVisiblePosition();
            int position;
            // A header takes list position 0, so adapter positions are one less; -1 means the
            // header is the first visible row and no anchor is taken.
            if(hasHeader)
                position = visiblePosition - 1;
            else
                position = visiblePosition;
            if(position >= 0)
            {
                View view = listView.getChildAt(0);
                if(view != null)
                {
                    ViewHolder holder = (ViewHolder)view.getTag();
                    if(holder != null)
                    {
                        hasAnchor = true;
                        anchor = holder.entryId;
                        firstPosition = position;
                    } else
                    {
                        firstPosition = position;
                        anchor = -1;
                    }
                } else
                {
                    firstPosition = position;
                    anchor = -1;
                }
            } else
            {
                firstPosition = position;
                anchor = -1;
            }
        } else
        {
            firstPosition = 0;
            anchor = -1;
        }
        // Requeries the cursor, so the search below sees the new rows.
        super.onContentChanged();
        if(hasAnchor && listView != null)
        {
            Cursor cursor = getCursor();
            if(cursor != null && !cursor.isClosed() && cursor.moveToFirst())
            {
                // Linear scan from the first row; if the id is gone, found stays false and the
                // scroll position is left alone.
                int index = 0;
                do
                {
                    if(cursor.getInt(idColumn) != anchor)
                    {
                        if(cursor.moveToNext())
                        {
                            index++;
                        } else
                        {
                            found = false;
                            break;
                        }
                    } else
                    {
                        found = true;
                        anchor = index;
                        break;
                    }
                } while(true);
                if(found && anchor != firstPosition)
                {
                    // Example: entry 57 was first visible at adapter index 3 with no header; after
                    // two new entries it sits at index 5, so selection = 5 - 3 + 3 = 5, and
                    // setSelectionFromTop keeps its old pixel offset.
                    int selection = anchor - firstPosition + listView.getFirstVisiblePosition();
                    View firstChild = listView.getChildAt(0);
                    int top;
                    if(firstChild != null)
                        top = firstChild.getTop();
                    else
                        top = 0;
                    listView.setSelectionFromTop(selection, top);
                }
            }
        }
    }

    protected final LayoutInflater inflater;
    protected Context context;
    protected int layoutId;
    /**
     * Column indexes are resolved once in the constructor, so any cursor bound later must keep the
     * same column order.
     */
    protected int idColumn;
    protected int titleColumn;
    protected int summaryColumn;
    protected int linkColumn;
    protected int contentColumn;
    protected int pubDateColumn;
    protected int thumbColumn;
    protected int mediaLinkColumn;
    protected int titleViewId;
    protected int descriptionViewId;
    protected int dateViewId;
    /**
     * When set, bindView takes the thumbnail URL from media_link if that is non-empty.
     */
    protected boolean preferMediaLink;
    protected boolean showThumbnails;
    protected ListView listView;
    /**
     * Set when the list has one header row ahead of the adapter rows; onContentChanged subtracts
     * it from positions.
     */
    protected boolean hasHeader;
    /**
     * Read in newView, so changing it affects only rows inflated afterwards.
     */
    protected boolean hideDate;
    protected int thumbnailViewId;
    /**
     * Pixel size that newView applies to thumbnails; 0 in either keeps the layout's own size.
     */
    protected int thumbWidth;
    protected int thumbHeight;
    protected int gravity;
    protected static ColorDrawable placeholderDrawable = new ColorDrawable(Color.TRANSPARENT);
    /**
     * Static, so every adapter and every ThumbnailTask share one cache; soft references let the
     * collector reclaim bitmaps, and 15 is only the initial capacity, not a size limit.
     */
    protected static final ConcurrentHashMap<String, SoftReference<Bitmap>> imageCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>(15);
    static Html.ImageGetter imageGetter = new PlaceholderImageGetter();


}
