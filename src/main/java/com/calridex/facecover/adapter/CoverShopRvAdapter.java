/*
 * Drives a RecyclerView of cover packs with an optional loading-more footer row. The footer exists
 * only while at least pageSize packs are held. In that case getItemCount adds one row,
 * getItemViewType marks the last position as TYPE_LOADING_MORE, and the footer's progress view
 * shows while loading is true. Binding goes through the bind override of whichever
 * CoverShopViewHolder subclass createCoverShopViewHolder built for the view type. setPacks and
 * setLoading do not notify the RecyclerView, so the list only refreshes when the caller notifies
 * it.
 */
package com.calridex.facecover.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calridex.facecover.R;
import com.calridex.facecover.entity.CoverShopEntity;
import com.calridex.facecover.util.Tools;

import java.util.ArrayList;
import java.util.List;

public class CoverShopRvAdapter extends RecyclerView.Adapter {
    private static final int TYPE_NORMAL = 0;
    private static final int TYPE_LOADING_MORE = 1;
    private onItemClickListener itemClickListener;
    private List<CoverShopEntity> packs = new ArrayList<>();
    private boolean loading = false;
    /**
     * This one value sets both the threshold for showing the footer and the threshold in
     * canLoadMore.
     */
    public int pageSize = 50;
    private Context context;

    public CoverShopRvAdapter(Context context) {
        this.context = context;
    }

    public void setPacks(List<CoverShopEntity> packs) {
        this.packs = packs;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    /**
     * For example, with pageSize 50 and loading false, 50 packs give true and 49 give false. Any
     * running load gives false.
     */
    public boolean canLoadMore() {
        return (packs.size() >= pageSize) && !loading;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        return createCoverShopViewHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder comes from createCoverShopViewHolder.
        bindCoverShopViewHolder((CoverShopViewHolder) holder, position);
    }

    class CoverShopViewHolder extends RecyclerView.ViewHolder {
        public CoverShopViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * The base does nothing; each subclass fills its own views here.
         */
        protected void bind(int position) {
        }
    }

    public CoverShopViewHolder createCoverShopViewHolder(ViewGroup parent, int viewType) {
        CoverShopViewHolder holder;
        if (viewType == TYPE_LOADING_MORE) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.foot_refresh, parent, false);

            holder = new LoadingMoreViewHolder(itemView);

        } else {
            View itemView = LayoutInflater.from(context).inflate(R.layout.listview_covershop, parent, false);

            holder = new NormalViewHolder(itemView);
        }
        return holder;
    }

    public void bindCoverShopViewHolder(CoverShopViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        // For example, 50 packs give 51 rows with the footer at position 50, while 49 packs give
        // 49 rows and no footer.
        return (packs.size() >= pageSize) ? packs.size() + 1 : packs.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Repeats getItemCount's size rule, so lists shorter than pageSize never produce a footer
        // type.
        if ((packs.size() >= pageSize) && position == getItemCount() - 1) {
            return TYPE_LOADING_MORE;
        }
        return TYPE_NORMAL;
    }

    public void setOnItemClickListener(onItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    class LoadingMoreViewHolder extends CoverShopViewHolder {
        RelativeLayout progressLayout;

        public LoadingMoreViewHolder(View itemView) {
            super(itemView);
            progressLayout = (RelativeLayout) itemView
                    .findViewById(R.id.progress_layout);
        }

        @Override
        protected void bind(int position) {
            // Reads the adapter's loading flag at bind time, so a change made through setLoading
            // shows only once the footer is bound again.
            progressLayout
                    .setVisibility(loading ? View.VISIBLE : View.GONE);
        }

    }

    class NormalViewHolder extends CoverShopViewHolder {
        ImageView cover;
        TextView title;
        TextView count;
        TextView downloadCount;
        Button button;

        public NormalViewHolder(View itemView) {
            super(itemView);

            cover = (ImageView) itemView.findViewById(R.id.cslv_iv);
            title = (TextView) itemView.findViewById(R.id.cslv_title);
            count = (TextView) itemView.findViewById(R.id.cslv_num);
            downloadCount = (TextView) itemView.findViewById(R.id.cslv_downloadCount);

            button = (Button) itemView.findViewById(R.id.cslv_btn);
        }

        @Override
        protected void bind(int position) {
            // Positions reaching here are always below packs.size(), because the footer takes the
            // only extra position.
            CoverShopEntity pack = packs.get(position);

            title.setText(pack.getTitle());

            count.setText(pack.getFace_count() + context.getResources().getString(R.string.shop_material_num));

            downloadCount.setText(pack.getDown_count() + context.getResources().getString(R.string.shop_pack_down_count));

            // The suffix is built from 68dp converted to pixels for the current screen.
            String sizeSuffix = Tools.get7NImageSuffix(Tools.dip2px(context, 68));

            Glide.with(context).load(pack.getIcon() + sizeSuffix)
                    .error(R.drawable.default_head)
                    .into(cover);

            Tools.setBtnText(pack, context, button, null);

            button.setTag(position);

            // setOnItemClickListener must be called before rows bind. Rows bound earlier get no
            // handler, and a recycled row keeps the handler it had. The handler reads
            // getLayoutPosition at click time, so it reports the row's current place rather than
            // the bound position.
            if (itemClickListener != null) {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int layoutPosition = getLayoutPosition();
                        itemClickListener.onItemClick(itemView, layoutPosition);
                    }
                });
            }


        }

    }

    public interface onItemClickListener {
        void onItemClick(View view, int position);
    }
}
