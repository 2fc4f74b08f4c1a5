/*
 * Shows the items of one order as read-only rows. bind fills each row from an OrderJson: title,
 * brand and unit from the nested store product when present, the formatted price and quantity, a
 * struck-through quantity beside a modified one when the item's meta records one, a coloured
 * availability label, and a thumbnail that Picasso loads from an address built from the product
 * id. Tapping the thumbnail opens a larger version of the same image in a dialog. The hideStatus
 * flag, fixed at construction, hides the availability label on every row.
 */
package app.adapter;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fennonor.R;
import com.fennonor.data.jsonmodel.OrderSingleJson;
import com.squareup.picasso.Picasso;

import app.dialog.AppDialogs;
import app.dialog.FilterCallbacks;
import app.util.FormatUtil;

import java.util.List;

public class OrderItemAdapter extends RecyclerView.Adapter {

    Activity activity;
    List<OrderSingleJson.OrderJson> items;
    RecyclerView recyclerView;
    boolean hideStatus;
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View itemView) {
            recyclerView.getChildAdapterPosition(itemView);
        }
    };

    public OrderItemAdapter(RecyclerView recyclerView,Activity activity,List<OrderSingleJson.OrderJson> items,boolean hideStatus) {
        this.items = items;
        this.activity = activity;
        this.recyclerView = recyclerView;
        this.hideStatus = hideStatus;


    }


    private class OrderItemViewHolder extends RecyclerView.ViewHolder {

        TextView statusView,titleView,brandView,priceView,unitView,quantityView,modifiedQuantityView;
        ImageView imageView;
        /**
         * Taken from the quantity view before anything changes it, so that applyMeta can restore
         * the layout's own colours after a recycled row was turned red.
         */
        ColorStateList quantityColors;

        private void setBrand(String brand) {
            brandView.setText(brand);
        }

        private void setPrice(String price) {
            priceView.setText(price);
        }

        /**
         * The thumbnail and the dialog image use the same product-image address, with size 100 and
         * size 300. Any exception while starting the load is printed and dropped, and the row then
         * has no image.
         */
        private void setImage(final OrderSingleJson.GlobalProductJson product) {

            String str = "http://api.store.example/api/v3/store/product-image/"+product.getId()+"/100";


            if (imageView != null) {
                try {
                    if (!str.equals(""))
                        Picasso.with(activity).load(str.replaceAll(" ", "%20")).fit().centerCrop().into(imageView);
                    else
                        imageView.setBackgroundColor(FormatUtil.randomColor());

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }


            // Captured as finals for the click listener, which opens the size-300 image titled
            // with the product name; the dialog callbacks ignore whatever it reports.
            final String productTitle = product.getName();
            final String productImage = "http://api.store.example/api/v3/store/product-image/"+product.getId()+"/300";
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new AppDialogs(activity, new FilterCallbacks() {

                        @Override
                        public void onResult(Object result) {
                        }

                        @Override
                        public void onClear() {
                        }

                    }).showImageDialog(productImage, productTitle, "");

                }


            });
        }

        private void setQuantity(String quantity) {
            // Uses the same formatter as the modified quantity in applyMeta, so both numbers
            // display alike.
            quantityView.setText(FormatUtil.formatDecimalString(quantity));

        }

        // a modified quantity strikes through the original one
        private void applyMeta(List<OrderSingleJson.MetaJson> metaJsons){
           // Every entry keyed modification_quantity writes the modified text, so with several
           // entries the last one wins. With no matching entry the quantity is shown plain.
           modifiedQuantityView.setText("");
           // Together with the emptied modified text above, this resets the row because holders
           // are recycled; without it, a row that showed a modification for an earlier item would
           // keep the strike-through and the red colour.
           quantityView.setPaintFlags(quantityView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
           quantityView.setTextColor(quantityColors);
           for(OrderSingleJson.MetaJson metaJson:metaJsons){
               if(metaJson.getMeta_key().equals("modification_quantity")){
                   modifiedQuantityView.setText(FormatUtil.formatDecimalString(metaJson.getMeta_value()));
                   quantityView.setPaintFlags(quantityView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                   quantityView.setTextColor(Color.RED);
               }
           }
        }

        /**
         * Maps "1", "2" and "3" to the exist, not-enough and not-exist labels in green, orange and
         * red; any other value leaves the label's text and colour as the holder last had them.
         */
        private void setStatus(String status){
            if(status.equals("1")){
                statusView.setText(R.string.exist);
                statusView.setTextColor(activity.getResources().getColor(R.color.material_green_600));
            }else if(status.equals("2")){
                statusView.setText(R.string.not_enough);
                statusView.setTextColor(activity.getResources().getColor(R.color.material_orange_600));
            }else if(status.equals("3")){
                statusView.setText(R.string.not_exist);
                statusView.setTextColor(Color.RED);
            }
        }

        private void setTitle(String title) {
            titleView.setText(title);

        }


        private void setUnit(String unit) {
            unitView.setText(unit);

        }



        public void bind(final OrderSingleJson.OrderJson orderJson) {

            // Title, brand and unit are set only when the nested product and each value are
            // present; a missing value leaves the earlier text in a recycled holder.
            if(orderJson.getOrder_item_store_product()!=null){
            String title = orderJson.getOrder_item_store_product().getGlobal_product().getName();
            if(title!=null)
            setTitle(title);

            if(orderJson.getOrder_item_store_product().getProduct_brand()!=null)
                if(orderJson.getOrder_item_store_product().getProduct_brand().getName()!=null)
                    setBrand(orderJson.getOrder_item_store_product().getProduct_brand().getName());

            String unit = orderJson.getOrder_item_store_product().getGlobal_product().getUnit_weight();
            if(unit!=null)
            setUnit(unit);
            }

            setPrice(formatPrice(orderJson.getStore_product_price()));

            if(orderJson.getQuantity()!=null)
            setQuantity(orderJson.getQuantity());

            applyMeta(orderJson.getMeta());

            // The status is set even when hideStatus is true; the flag only changes visibility.
            setStatus(orderJson.getStatus());

            if(orderJson.getOrder_item_store_product()!=null)
            setImage(orderJson.getOrder_item_store_product().getGlobal_product());

            // Once hidden, the label is never shown again, and this holds because hideStatus is
            // the same for every row of this adapter.
            if(hideStatus)statusView.setVisibility(View.GONE);
        }

        private OrderItemViewHolder(View itemView) {
            super(itemView);


            statusView = (TextView) itemView.findViewById(R.id.textview_product_status);
            titleView = (TextView) itemView.findViewById(R.id.textview_product_title);
            brandView = (TextView)itemView.findViewById(R.id.textview_brand);
            priceView = (TextView)itemView.findViewById(R.id.textview_product_price);
            unitView = (TextView)itemView.findViewById(R.id.textview_product_unit);
            quantityView = (TextView)itemView.findViewById(R.id.textview_product_quantity);
            quantityColors = quantityView.getTextColors();
            modifiedQuantityView = (TextView)itemView.findViewById(R.id.textview_product_quantity_modification);
            imageView = (ImageView)itemView.findViewById(R.id.imageview_item);


        }

    }
    private String formatPrice(String price) {
        return FormatUtil.formatNumberString(price);
    }
    @Override
    public int getItemCount() {
        return items.size();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates OrderItemViewHolder instances.
        OrderItemViewHolder poh = (OrderItemViewHolder) holder;
        poh.bind(items.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.row_product_order_item, viewGroup, false);
        v.setOnClickListener(clickListener);
        OrderItemViewHolder vh = new OrderItemViewHolder(v);
        return vh;

    }


}
