/*
 * Shows evaluation pictures from a private copy of the paths that setData refills. getCount adds
 * one extra "add" cell while editing below MAX_IMAGES. getView reuses one layout for both cell
 * kinds by switching the visibility of the picture, remove and add views. Taps only call the
 * listener; the adapter never changes its own list, so the owner must call setData again after an
 * add or a remove.
 */
package com.elvelin.framework.evaluate;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.rms.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Grid of an evaluation's pictures. While editing (not review) each picture has a remove button
 * and, below nine pictures, a last cell adds more; in review the pictures are only shown.
 */
public class ProductEvaluationImagesAdapter extends BaseAdapter {

    /**
     * At this many pictures the add cell disappears.
     */
    public static final int MAX_IMAGES = 9;

    public interface ActionListener {
        void onAdd();

        void onRemove(String path);
    }

    private final ActionListener listener;
    private final List<String> images = new ArrayList<>();
    private boolean review;

    public ProductEvaluationImagesAdapter(ActionListener listener) {
        this.listener = listener;
    }

    /**
     * The paths are copied, so later changes to the caller's list show only after the next
     * setData.
     */
    public void setData(boolean review, List<String> imgs) {
        this.review = review;
        images.clear();
        if (imgs != null) {
            images.addAll(imgs);
        }
        notifyDataSetChanged();
    }

    private boolean hasAddCell() {
        return !review && images.size() < MAX_IMAGES;
    }

    @Override
    public int getCount() {
        // Editing with 3 pictures gives 4 cells and with 9 gives 9; in review mode 3 pictures give
        // 3 cells.
        return images.size() + (hasAddCell() ? 1 : 0);
    }

    @Override
    public Object getItem(int position) {
        // The add cell has no path and returns null.
        return position < images.size() ? images.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view may come from either cell kind, so both branches set the visibility of
        // all three child views.
        View view = convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product_evaluation_image, parent, false);
        SimpleDraweeView img = view.findViewById(R.id.img);
        View remove = view.findViewById(R.id.remove);
        View add = view.findViewById(R.id.add);
        // Only the add cell lies past the last picture.
        if (position >= images.size()) {
            img.setVisibility(View.GONE);
            remove.setVisibility(View.GONE);
            add.setVisibility(View.VISIBLE);
            add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAdd();
                    }
                }
            });
            return view;
        }
        // The click handler captures this cell's own path; each bind attaches a fresh listener, so
        // a recycled view never removes an earlier path.
        final String path = images.get(position);
        add.setVisibility(View.GONE);
        img.setVisibility(View.VISIBLE);
        img.setImageURI(toUri(path));
        remove.setVisibility(review ? View.GONE : View.VISIBLE);
        remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRemove(path);
                }
            }
        });
        return view;
    }

    /**
     * Web addresses and file: or content: URIs are parsed as they are; any other string counts as
     * a local path, so "/sdcard/a.jpg" becomes a file URI. A null path gives a null URI.
     */
    private static Uri toUri(String path) {
        if (path == null) {
            return null;
        }
        if (path.startsWith("http://") || path.startsWith("https://") || path.startsWith("file:") || path.startsWith("content:")) {
            return Uri.parse(path);
        }
        return Uri.fromFile(new File(path));
    }
}
