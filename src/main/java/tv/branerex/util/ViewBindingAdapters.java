/*
 * Static helpers that set views from bound values: a long-click handler, icon resources, remote or
 * built-in images, visibility, and icon tint. Each one changes only the view it is given.
 */
package tv.branerex.util;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import tv.branerex.R;
import tv.branerex.custom_stream.StreamItemListener;
import tv.branerex.playlist_page.view_model.PlaylistItemVm;

public class ViewBindingAdapters
{
    /**
     * Returning true consumes the long press, so a normal click is not also delivered; the
     * listener gets the item through onItemClick.
     */
    public static void bindLongClick(View view, final StreamItemListener listener, final PlaylistItemVm item)
    {
        view.setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View v)
            {
                listener.onItemClick(item);

                return true;
            }
        });
    }

    public static void setIconResource(ImageView view, int iconResource)
    {
        view.setImageResource(iconResource);
    }

    /**
     * A null or empty url leaves the current image unchanged. The Picasso instance is kept in the
     * view's tag, and its earlier request for this view is cancelled so a late download cannot
     * replace the new image. Values such as "icon:favorite" choose a bundled drawable (here the
     * star); an unlisted icon name changes nothing. Any other value is loaded as a URL.
     */
    public static void loadImage(ImageView view, String url)
    {
        if (url == null || url.isEmpty())
        {
            return;
        }

        Picasso picasso = (Picasso) view.getTag();

        if (picasso == null)
        {
            picasso = Picasso.with(view.getContext());
        }
        else
        {
            picasso.cancelRequest(view);
        }

        if (url.startsWith("icon"))
        {
            String iconName = url.split(":")[1];

            switch (iconName)
            {
                case "play":
                    view.setImageResource(R.drawable.play);
                    break;
                case "favorite":
                    view.setImageResource(R.drawable.star);
                    break;
                case "all":
                    view.setImageResource(R.drawable.all_icon);
                    break;
                case "custom":
                    view.setImageResource(R.drawable.ic_person_outline_black_24dp);
                    break;
            }
        }
        else
        {
            view.setTag(picasso);

            picasso.load(url).into(view);
        }
    }

    /**
     * Uses GONE rather than INVISIBLE, so a hidden view also gives up its layout space.
     */
    public static void setVisible(View view, boolean visible)
    {
        if (visible)
        {
            view.setVisibility(View.VISIBLE);
        }
        else
        {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * SRC_IN replaces the icon's colours with the tint while keeping its transparency, either
     * white or the default icon colour.
     */
    public static void setIconTint(ImageView view, boolean tint)
    {
        if (tint)
        {
            view.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        }
        else
        {
            view.setColorFilter(view.getResources().getColor(R.color.colorIconDefault), PorterDuff.Mode.SRC_IN);
        }
    }
}
