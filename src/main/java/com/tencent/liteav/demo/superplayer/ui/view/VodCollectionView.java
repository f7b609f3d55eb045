/*
 * Inflates a popup layout holding a grid that shows one cell per VideoEpisode name and highlights
 * the cell at the selected position. The view keeps its own copy of the episode list and a
 * selected position, and the adapter reads both each time it redraws. A tap records the new
 * position and refreshes the grid. The Callback is told about the episode only when the tapped
 * position differs from the one already selected. setDefaultSelectedEpisode can preset that
 * position, so tapping it later fires nothing.
 */
package com.tencent.liteav.demo.superplayer.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.liteav.demo.superplayer.R;
import com.tencent.liteav.demo.superplayer.model.entity.VideoEpisode;

import java.util.ArrayList;
import java.util.List;

public class VodCollectionView extends RelativeLayout {
    private Context                     mContext;
    private List<VideoEpisode>          mList;
    private GridView                    mGridView;
    private VodCollectionView.Callback  mCallback;
    private CollectionAdapter           mAdapter;
    /**
     * Grid position of the highlighted cell; -1 means none, so the first tap on any cell reaches
     * the callback.
     */
    private int                         mClickPos  = -1;

    public VodCollectionView(Context context) {
        super(context);
        init(context);
    }

    public VodCollectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VodCollectionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        mList = new ArrayList<>();
        LayoutInflater.from(mContext).inflate(R.layout.superplayer_collection_popup_view, this);
        mGridView = findViewById(R.id.superplayer_gv_collection);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                // Guards the callback against a missing listener or empty list; re-tapping the
                // selected cell is ignored, e.g. with mClickPos 2, tapping 2 sends nothing while
                // tapping 3 sends mList.get(3).
                if (mCallback != null && mList != null && mList.size() > 0) {
                    VideoEpisode ep = mList.get(pos);
                    if (ep != null && pos != mClickPos) {
                        mCallback.onEpisodeSelect(ep);
                    }
                }

                // Recorded even when no callback is set, so the highlight still follows the tap;
                // the refresh makes getView re-apply selection to every visible cell.
                mClickPos = pos;
                mAdapter.notifyDataSetChanged();
            }
        });
        mAdapter = new CollectionAdapter();
        mGridView.setAdapter(mAdapter);
    }

    public void setCallback(VodCollectionView.Callback callback) {
        mCallback = callback;
    }

    /**
     * Copies the contents into the view's own list, so later changes to the caller's list do not
     * reach the grid; mClickPos is left unchanged.
     */
    public void setVideoEpisodeList(List<VideoEpisode> list) {
        mList.clear();
        mList.addAll(list);
        if(mAdapter != null){
            mAdapter.notifyDataSetChanged();
        }
    }

    public void setDefaultSelectedEpisode(int index) {
        // Negative values are clamped to 0 (-1 gives 0), but values past the list end are kept,
        // which leaves no cell highlighted.
        mClickPos = index < 0 ? 0 : index;
        mAdapter.notifyDataSetChanged();
    }

    public interface Callback {
        void onEpisodeSelect(VideoEpisode ep);
    }

    class EpisodeItemView extends RelativeLayout {

        private TextView        mTvEpisodeName;
        private ImageView       mIvEpisodeIndicator;

        public EpisodeItemView(Context context) {
            super(context);
            init(context);
        }

        public EpisodeItemView(Context context, AttributeSet attrs) {
            super(context, attrs);
            init(context);
        }

        public EpisodeItemView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
            init(context);
        }

        private void init(Context context) {
            LayoutInflater.from(context).inflate(R.layout.superplayer_collection_item_view, this);
            mTvEpisodeName      = findViewById(R.id.superplayer_tv_episode_name);
            mIvEpisodeIndicator = findViewById(R.id.superplayer_iv_episode_indicator);
        }

        public void setEpisodeName(String name) {
            mTvEpisodeName.setText(name);
        }

        /**
         * Overrides without calling super, so selection shows only through the name's selected
         * state and the indicator's visibility.
         */
        @Override
        public void setSelected(boolean selected) {
            mTvEpisodeName.setSelected(selected);
            mIvEpisodeIndicator.setVisibility(selected ? VISIBLE : GONE);
        }

    }

    class CollectionAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int pos) {
            // Returns the boxed position rather than the episode; callers look episodes up in
            // mList by position.
            return pos;
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        @Override
        public View getView(int pos, View convertView, ViewGroup viewGroup) {
            EpisodeItemView itemView;
            if (convertView == null) {
                itemView = new EpisodeItemView(mContext);
            } else {
                // Recycled views are cast back, which relies on this grid only receiving cells
                // created by this adapter.
                itemView = (EpisodeItemView) convertView;
            }
            itemView.setSelected(false);
            itemView.setEpisodeName(mList.get(pos).name);
            // A recycled cell may carry an old highlight, so its selection is set from mClickPos
            // on every bind.
            itemView.setSelected(mClickPos == pos);
            return itemView;
        }
    }

}
