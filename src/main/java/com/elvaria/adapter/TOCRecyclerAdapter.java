/*
 * Shows a table of contents as a RecyclerView of top-level entries, each row holding a collapsible
 * list of its child entries. onBindViewHolder first calls the holder's bind, which resets the row
 * to collapsed and grows its pool of child rows to the largest child count of any entry. It then
 * shows as many pool rows as this entry has children and wires their clicks. Selections go out
 * through TocItemListener: children with no children of their own report the item, while children
 * that have their own children report the parent and child ids. Tapping a row with children
 * toggles its child list.
 */
package com.elvaria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvaria.R;
import com.elvaria.ds.realm.RLMTOCItem;

import io.realm.RealmList;

public class TOCRecyclerAdapter extends RecyclerView.Adapter<TOCRecyclerAdapter.SectionViewHolder> {


    private RealmList<RLMTOCItem> tocParentItems=new RealmList<>();
    private TocItemListener listener;

    public TOCRecyclerAdapter(RealmList<RLMTOCItem> list,TocItemListener listener){
        this.tocParentItems=list;
        this.listener=listener;
    }

    @Override
    public int getItemCount() {
        return tocParentItems.size();
    }

    @Override
    public void onBindViewHolder(SectionViewHolder holder, int position) {
        final RLMTOCItem parent=tocParentItems.get(position);
        holder.bind(position);
        // Read after bind, because bind may have just added rows; if the largest entry has 4
        // children, this is at least 4.
        int maxChildCount=holder.linearLayout_childItems.getChildCount();

        // A recycled row may still have rows hidden by an earlier entry, so all are made visible
        // before this entry's count hides the spare ones.
        for(int i=0;i<maxChildCount;i++){
            holder.linearLayout_childItems.getChildAt(i).setVisibility(View.VISIBLE);
        }

        // With no child list, the row keeps the collapsed state and labels set by bind, and no
        // child rows are wired.
        if(parent.getChildren()==null){
            return;
        }

        int numberOfChild=parent.getChildren().size();
        holder.numberOfChildren=numberOfChild;
        holder.parentItem=parent;
        if(numberOfChild==0){
            // A childless entry gets its own click listener, replacing the holder's toggle set in
            // bind, so a tap reports the entry itself.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemSelected(parent);
                }
            });
            return;
        }else if(numberOfChild<maxChildCount){
            // hide the spare rows that this item does not need
            for(int i=numberOfChild;i<maxChildCount;i++){
                holder.linearLayout_childItems.getChildAt(i).setVisibility(View.GONE);
            }
        }

        // Each of the first numberOfChild pool rows gets the label of the child at the same index;
        // with 3 children and a pool of 5, rows 0 to 2 are filled and rows 3 and 4 stay hidden.
        for(int i=0;i<numberOfChild;i++){
            View child=holder.linearLayout_childItems.getChildAt(i);
            TextView textView=(TextView)child.findViewById(R.id.titleTextView);
            textView.setText(parent.getChildren().get(i).getLabel());
            final RLMTOCItem child_item=parent.getChildren().get(i);
            View.OnClickListener clickListener;
            // A child with no children of its own is a leaf: its arrow is hidden and a tap reports
            // the child item.
            if(child_item.getChildren().size()==0){
                ImageView arrow=(ImageView) child.findViewById(R.id.arrow);
                arrow.setVisibility(View.GONE);
                clickListener=new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        listener.onItemSelected(child_item);

                    }
                };
            }else{
                // The arrow is set visible again because a recycled row may have hidden it for a
                // leaf at the same index.
                child.findViewById(R.id.arrow).setVisibility(View.VISIBLE);
                clickListener=new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A child with its own children is reported by the ids of parent and child
                        // rather than by the item.
                        listener.onChildSelected(parent.getId(),child_item.getId());
                    }
                };
            }

            child.setOnClickListener(clickListener);

        }



    }

    @Override
    public TOCRecyclerAdapter.SectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.toc_section_layout,parent,false);

        return new TOCRecyclerAdapter.SectionViewHolder(view);
    }

    public static abstract class TocItemListener{
        protected abstract void onChildSelected(String parentID, String childID);
        protected abstract void onItemSelected(RLMTOCItem item);

    }

    /**
     * Holds one top-level row: its label, page number, expand icons and the LinearLayout pool of
     * child rows, plus the child count and entry that onBindViewHolder sets for onClick.
     */
    class SectionViewHolder extends RecyclerView.ViewHolder  implements View.OnClickListener {

        private TextView textView_parentName;
        private LinearLayout linearLayout_childItems;
        private int numberOfChildren;
        private ImageView collapseImageView;
        private TextView pageNumberText;
        private ImageView arrowImage;
         RLMTOCItem parentItem;
        private Context context;

        SectionViewHolder(View view) {
            super(view);
            this.context=view.getContext();
            textView_parentName = (TextView) view.findViewById(R.id.parent_toc);
            linearLayout_childItems = (LinearLayout) view.findViewById(R.id.ll_child_items);
            collapseImageView = (ImageView) view.findViewById(R.id.collapse_image);
            pageNumberText=(TextView)view.findViewById(R.id.page_number);
            arrowImage=(ImageView)view.findViewById(R.id.imageView3);
            linearLayout_childItems.setVisibility(View.GONE);

        }

        /**
         * Resets the row to collapsed, fills the label and page number, and appends the child rows
         * the row still lacks.
         */
        public void bind(int position){

            linearLayout_childItems.setVisibility(View.GONE);
            RLMTOCItem parentItem = tocParentItems.get(position);
            textView_parentName.setText(parentItem.getLabel());

            String page="Page "+parentItem.getPageNumber();

            // A page number of 0 leaves the label empty; 12 gives Page 12.
            if(parentItem.getPageNumber()==0){
                page="";
                pageNumberText.setText(page);
            }else{
                pageNumberText.setText(page);
            }
            // largest number of children of any item, so every row has enough child views
            int maxSize=0;
            for(int i=0;i<tocParentItems.size();i++){
                int size=tocParentItems.get(i).getChildren().size();
                if(size>maxSize){
                    maxSize=size;
                }
            }

            // Both indicators show only when this entry has children.
            if(tocParentItems.get(position).getChildren().size()==0){
                collapseImageView.setVisibility(View.GONE);
                arrowImage.setVisibility(View.GONE);
            }else{
                collapseImageView.setVisibility(View.VISIBLE);
                arrowImage.setVisibility(View.VISIBLE);

            }
            // The holder handles taps by default; onBindViewHolder replaces this listener for
            // childless entries.
            itemView.setOnClickListener(this);
            // Rows are only added here and never removed, so the pool grows to the largest child
            // count and onBindViewHolder hides the rows an entry does not use.
            for (int i = linearLayout_childItems.getChildCount(); i < maxSize; i++) {
                    View view = LayoutInflater.from(context).inflate(R.layout.toc_row_item, null);
                    linearLayout_childItems.addView(view);
            }
        }

        @Override
        public void onClick(View v) {
            // With no children the entry is reported first; the toggle below still runs.
            if(numberOfChildren==0){
                listener.onItemSelected(parentItem);
            }
            // Collapsing also sets the expand icon, while expanding leaves the icon as it is.
            if (linearLayout_childItems.getVisibility() == View.VISIBLE) {
                linearLayout_childItems.setVisibility(View.GONE);

                collapseImageView.setImageResource(R.drawable.toc_expand_icon);
            } else {
                linearLayout_childItems.setVisibility(View.VISIBLE);
            }
        }
    }
}
