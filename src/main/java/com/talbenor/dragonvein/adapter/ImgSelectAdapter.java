/*
 * Binds the image file names of one folder to grid items and lets the user toggle each image by
 * tapping it. Selections are kept as "folder/name" paths; a selected image is dimmed with a
 * translucent black filter and marks its check icon. New selections plus the count chosen before
 * are capped at the limit, with a toast once it is reached. The optional listener is told after
 * every tap, whether or not the selection changed.
 */
package com.talbenor.dragonvein.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.talbenor.dragonvein.R;

import java.util.ArrayList;
import java.util.List;

public class ImgSelectAdapter extends CommonAdapter<String> {

    /**
     * 用户选择的图片，存储为图片的完整路径
     */
    private ArrayList<String> mSelectedImage = new ArrayList<String>();

    /**
     * 文件夹路径
     */
    private String mDirPath;
    /**
     * mLimited is the most images allowed in total; mAllReadySelected counts images chosen before
     * this adapter was shown, and both enter the cap check.
     */
    private int mLimited;
    private int mAllReadySelected;

     public ImgSelectAdapter(Context context, List<String> mDatas, int itemLayoutId,
             String dirPath, int limited, int allReadySelected) {
         super(context, mDatas, itemLayoutId);
         this.mDirPath = dirPath;
         this.mLimited = limited;
         this.mAllReadySelected = allReadySelected;
    }

    @Override
    public void convert(final ViewHolder holder, final String item) {
        //设置no_pic
        holder.setImageResource(R.id.id_item_image, R.drawable.pictures_no);
        //设置no_selected
        holder.setImageResource(R.id.id_item_select,
                R.drawable.picture_unselected);
        //设置图片
        holder.setImageByUrl(R.id.id_item_image, "file://" + mDirPath + "/" + item);
        final ImageView mImageView = holder.getView(R.id.id_item_image);
        final ImageView mSelect = holder.getView(
                R.id.id_item_select);
        // Recycled item views may still carry the dimming of another image, so the filter is
        // cleared here and set again below only if this image is selected.
        mImageView.setColorFilter(null);
        //设置ImageView的点击事件
        mImageView.setOnClickListener(new View.OnClickListener() {
            // 选择，则将图片变暗，反之则反之
            @Override
            public void onClick(View v) {
                // 已经选择过该图片
                if (mSelectedImage.contains(mDirPath + "/" + item)) {
                    mSelectedImage.remove(mDirPath + "/" + item);
                    mSelect.setImageResource(R.drawable.picture_unselected);
                    mImageView.setColorFilter(null);
                } else
                // 未选择该图片
                {
                    // Example: limit 9 with 3 already chosen and 6 picked here gives 6 + 3 == 9,
                    // so the toast shows and nothing is added.
                    if (mSelectedImage.size() + mAllReadySelected == mLimited) {
                        Toast.makeText(mContext, mContext.getString(R.string.select_limit, mLimited), Toast.LENGTH_LONG).show();
                    } else {
                        // The same "folder/name" string is used by the contains and remove checks,
                        // so all three must stay in the same form.
                        mSelectedImage.add(mDirPath + "/" + item);
                        mSelect.setImageResource(R.drawable.pictures_selected);
                        mImageView.setColorFilter(Color.parseColor("#77000000"));
                    }
                }
                if (mChangedListener != null) {
                    mChangedListener.onSelectChanged();
                }
            }
        });
        /**
         * 已经选择过的图片，显示出选择过的效果
         */
        if (mSelectedImage.contains(mDirPath + "/" + item)) {
            // Restores the selected look when a recycled view is bound to an image picked earlier.
            mSelect.setImageResource(R.drawable.pictures_selected);
            mImageView.setColorFilter(Color.parseColor("#77000000"));
        }
    }

    /**
     * Returns the adapter's own list, so changes made by the caller also change what the adapter
     * treats as selected.
     */
    public ArrayList<String> getSelectedImage() {
        return mSelectedImage;
    }

    /**
     * Switching folders keeps earlier selections, because they are stored with their full folder
     * path.
     */
    public void setDatas(List<String> mDatas, String dirPath) {
        this.mDirPath = dirPath;
        super.setDatas(mDatas);
    }

    public interface OnSelectChangedListener {
        public void onSelectChanged();
    }

    private OnSelectChangedListener mChangedListener;

    public void setOnSelectChangedListener(OnSelectChangedListener listener) {
        mChangedListener = listener;
    }
}
