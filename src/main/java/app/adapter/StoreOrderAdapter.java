/*
 * Shows the items of a store order, one row per item, with name, brand, unit, price, image, an
 * editable quantity and an availability spinner. The plus and minus buttons step the quantity by
 * 0.1 within the range that validateQuantity allows. Each accepted step stores the value as a
 * modification_quantity meta on the item and sends a recomputed order total to the MessageView.
 * Spinner choices write status "1" or "3" back onto the item. The constructor flags decide whether
 * quantities can change, whether status can change, and whether status is shown at all.
 */
package app.adapter;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.fennonor.R;
import com.fennonor.data.jsonmodel.StoreOrderJson;

import app.dialog.AppDialogs;
import app.dialog.FilterCallbacks;
import app.order.store.MessageView;
import app.util.FormatUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class StoreOrderAdapter extends RecyclerView.Adapter{
    Activity activity;
    List<StoreOrderJson.OrderJson> orders;
    /**
     * Holds two spinner entries. Index 0 maps to status "1" and index 1 maps to status "3".
     */
    List<String> statusLabels=new ArrayList<>();
    private MessageView listener;
    boolean modifiable;
    boolean hideStatus;
    private boolean statusEditable;
    public StoreOrderAdapter(Activity activity, List<StoreOrderJson.OrderJson> orderJsons,boolean statusEditable,MessageView listener,boolean modifiable,boolean hideStatus){
        orders=orderJsons;
        this.activity=activity;
        this.statusEditable=statusEditable;
        this.listener=listener;
        // Quantity editing is allowed only when modification is requested and status is not
        // hidden. For example, modifiable true with hideStatus true gives false.
        if(modifiable==true&&hideStatus==false){
        this.modifiable=true;
        }else {this.modifiable=false;}
        this.hideStatus=hideStatus;
        statusLabels.add(activity.getString(R.string.exist));
        statusLabels.add(this.activity.getString(R.string.not_exist));
    }
    @Override
    public int getItemCount() {
        return orders.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {
        OrderViewHolder orderHolder=(OrderViewHolder)viewHolder;
        orderHolder.bind(orders.get(i));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view= LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_product_store_order,viewGroup,false);
        return new OrderViewHolder(view);
    }
    private class OrderViewHolder extends RecyclerView.ViewHolder{
        TextView titleView,brandView,priceView,unitView, quantityLabelView;
        EditText quantityEdit;
        TextView plusButton,minusButton;
        Spinner statusSpinner;
        ImageView imageView;
        /**
         * The quantity views' original background, text colors and label text, captured once from
         * the layout. Each bind restores them, because a recycled row may have been shown disabled
         * or struck through.
         */
        Drawable quantityBackground;
        ColorStateList quantityTextColors;
        CharSequence quantityLabelText;

        private OrderViewHolder(View itemView){
            super(itemView);
            titleView=(TextView)itemView.findViewById(R.id.textview_product_title);
            brandView=(TextView)itemView.findViewById(R.id.textview_brand);
            priceView=(TextView)itemView.findViewById(R.id.textview_product_price);
            unitView=(TextView)itemView.findViewById(R.id.textview_product_unit);
            quantityLabelView=(TextView)itemView.findViewById(R.id.textview_product_quantity);
            quantityEdit=(EditText)itemView.findViewById(R.id.edittext_product_quantity);
            plusButton =(TextView) itemView.findViewById(R.id.textview_product_plus);
            minusButton =(TextView) itemView.findViewById(R.id.textview_product_minus);
            statusSpinner=(Spinner)itemView.findViewById(R.id.spinner_status);
            imageView=(ImageView) itemView.findViewById(R.id.imageview_item);
            quantityBackground=quantityEdit.getBackground();
            quantityTextColors=quantityEdit.getTextColors();
            quantityLabelText=quantityLabelView.getText();
        }

        /**
         * Holders are recycled, so each bind sets the quantity field's enablement, background,
         * step button visibility, meta styling and spinner adapter again for the current item.
         */
        private void bind(final StoreOrderJson.OrderJson order){
            if(order.getOrder_item_store_product()!=null) {
                // A store product must carry a global product, since getGlobal_product is
                // dereferenced without a null check.
                String title=order.getOrder_item_store_product().getGlobal_product().getName();
                    if(title!= null)  setTitle(title);
                if(order.getOrder_item_store_product().getProduct_brand()!= null
                        &&order.getOrder_item_store_product().getProduct_brand().getName()!= null)
                        setBrand(order.getOrder_item_store_product().getProduct_brand().getName());
                String unit=order.getOrder_item_store_product().getGlobal_product().getUnit_weight();
                if (unit!=null) setUnit(unit);
            }
            setPrice(FormatUtil.formatNumberString(order.getStore_product_price()));
            setQuantity(order.getQuantity());
            applyMeta(order.getMeta());
            plusButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    incrementQuantity(order);
                }
            });
            minusButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    decrementQuantity(order);
                }
            });
            // The field is enabled only when both the adapter and the item allow modification.
            // Otherwise it gets a transparent background and the step buttons are removed from the
            // layout.
            quantityEdit.setEnabled(modifiable&&order.isCan_modification_quantity());//make editable modifiable
            if(modifiable==false ||order.isCan_modification_quantity()==false) {//make background transparent
                quantityEdit.setBackgroundColor(
                        activity.getResources().getColor(android.R.color.transparent));
                minusButton.setVisibility(View.GONE);
                plusButton.setVisibility(View.GONE);
            }else {
                // Restores the background captured in the constructor, because a recycled holder
                // may have had it made transparent.
                ViewCompat.setBackground(quantityEdit,quantityBackground);
                minusButton.setVisibility(View.VISIBLE);
                plusButton.setVisibility(View.VISIBLE);
            }
            // Status "3" selects the second label, and any other value, including null, selects
            // the first. The item is read through the holder's current adapter position.
            if(orders.get(getAdapterPosition()).getStatus()!=null
                    && orders.get(getAdapterPosition()).getStatus().equals("3"))setStatusSpinner(statusLabels,1);
            else setStatusSpinner(statusLabels,0);
            // Selecting index 0 stores status "1" and index 1 stores "3" on the item at the
            // holder's current position. It then asks the MessageView to dismiss its message.
            statusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if(position==0) {
                        orders.get(getAdapterPosition()).setStatus("1");
                    }else if (position==1){
                        orders.get(getAdapterPosition()).setStatus("3");
                    }
                    listener.dismissMessage();
                }
                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            // statusEditable and hideStatus are fixed for the adapter, so every row gets the same
            // setting.
            if(statusEditable==false) statusSpinner.setEnabled(false);
            if(hideStatus==true)statusSpinner.setVisibility(View.GONE);;
            if(order.getOrder_item_store_product()!=null)
                loadImage(order.getOrder_item_store_product().getGlobal_product());

        }

        /**
         * Builds a new SpinnerAdapter from the shared label list on each bind and then selects the
         * given index.
         */
        private void setStatusSpinner(List<String> labels,int position){
            SpinnerAdapter adapter=new SpinnerAdapter(activity,labels);
            statusSpinner.setAdapter(adapter);
            statusSpinner.setSelection(position);
        }
        private void setTitle(String title){
            titleView.setText(title);
        }
        private void setBrand(String brand){
            brandView.setText(brand);
        }
        private void setUnit(String unit){
            unitView.setText(unit);
        }
        private void setPrice(String price){
            priceView.setText(price);
        }
        private void setQuantity(String quantity){
            quantityEdit.setText(FormatUtil.formatDecimalString(quantity));
        }
        /**
         * First restores the default label, strike-through and text colors. If any meta has the
         * key modification_quantity, it shows that value in the label and draws the quantity field
         * in red with strike-through. The meta list must not be null.
         */
        private void applyMeta(List<StoreOrderJson.MetaJson>meta){
            quantityLabelView.setText(quantityLabelText);
            quantityEdit.setPaintFlags(quantityEdit.getPaintFlags()&~Paint.STRIKE_THRU_TEXT_FLAG);
            quantityEdit.setTextColor(quantityTextColors);
            for(StoreOrderJson.MetaJson m:meta){
                if(m.getMeta_key().equals("modification_quantity")){
                    quantityLabelView.setText(FormatUtil.formatDecimalString(m.getMeta_value()));
                    quantityEdit.setPaintFlags(priceView.getPaintFlags()|Paint.STRIKE_THRU_TEXT_FLAG);
                    quantityEdit.setTextColor(Color.RED);
                }
            }
        }
        /**
         * Loads the size-100 image as the thumbnail. Tapping the thumbnail opens a dialog with the
         * size-300 image and the product name, and that dialog's callbacks do nothing.
         */
        private void loadImage(StoreOrderJson.GlobalProductJson product){
            String imagePath=("http://api.shop.example/api/v3/store/product-image/"+product.getId()+"/100");
            if(imageView!=null && imagePath!=null)
                try{
                    if(!imagePath.equals("")){
                        com.squareup.picasso.Picasso.with(activity)
                                .load(imagePath.replaceAll(" ","%20"))
                                .fit()
                                .centerCrop()
                                .into(imageView);
                    }
                    else imageView.setBackgroundColor(FormatUtil.randomColor());
                }catch (Exception e){e.printStackTrace();}
            final String name=product.getName();
            final String largeImagePath=("http://api.shop.example/api/v3/store/product-image/"+product.getId()+"/300");
            // The click listener is replaced on each bind, so it captures this product's name and
            // large image path.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new AppDialogs(activity, new FilterCallbacks() {
                        @Override
                        public void onResult(Object data) {
                        }

                        @Override
                        public void onClear() {
                        }
                    }).showImageDialog(largeImagePath,name,"");
                }
            });

        }
        /**
         * BigDecimal keeps repeated steps exact, e.g. 2.0 - 0.1 = 1.9. The field text must parse
         * as a BigDecimal, otherwise the step is ignored. Meta, total and field change only
         * when validation passes.
         */
        private void decrementQuantity(StoreOrderJson.OrderJson order){
            BigDecimal quantity;
            try{
                // Reads the field text instead of the order's quantity, so each step builds on the
                // last accepted value, for example 1.5 then 1.4.
                quantity=new BigDecimal(quantityEdit.getText().toString())
                        .subtract(new BigDecimal("0.1"));
            }catch (NumberFormatException e){return;}
            // The new value is passed first and the ordered quantity second. With an order of 2.0,
            // steps down to 1.9 and 1.8 are accepted and 1.7 is rejected.
            if(validateQuantity(quantity.toString(),
                    order.getQuantity())){
                // The meta is stored before computeTotal runs, so the total already uses the new
                // quantity.
                setModificationQuantity(order,quantity.toString());
                listener.showMessage(computeTotal());
                quantityEdit.setText(quantity.toString());
            }
        }
        /**
         * Follows the same steps as decrementQuantity but adds 0.1. With an order of 2.0, a step
         * from 1.9 to 2.0 is accepted and the next step to 2.1 is rejected.
         */
        private void incrementQuantity(StoreOrderJson.OrderJson order){
            BigDecimal quantity;
            try{
                quantity=new BigDecimal(quantityEdit.getText().toString())
                        .add(new BigDecimal("0.1"));
            }catch (NumberFormatException e){return;}
            if(validateQuantity(quantity.toString(),
                    order.getQuantity())){
                setModificationQuantity(order,quantity.toString());
                listener.showMessage(computeTotal());
                quantityEdit.setText(quantity.toString());
            }
        }
        /**
         * first is the proposed quantity and second is the ordered one. The result is true only
         * when first is at most second and no more than 0.2 below it. Each failure shows its own
         * short toast. Both strings must parse as BigDecimal.
         */
        private boolean validateQuantity(String first,String second){
            boolean validated=false;
            BigDecimal max=new BigDecimal(first);
            BigDecimal other=new BigDecimal(second);
            if(max.compareTo(other)>0) {
                Toast.makeText(activity,"\u0645\u0642\u062f\u0627\u0631 \u0627\u0635\u0644\u0627\u062d\u06cc\u0647 \u0646\u0628\u0627\u06cc\u062f \u0627\u0632 \u0645\u06cc\u0632\u0627\u0646 \u0633\u0641\u0627\u0631\u0634 \u0628\u06cc\u0634\u062a\u0631 \u0628\u0627\u0634\u062f",Toast.LENGTH_SHORT).show();
            } else if(new BigDecimal(second).subtract(new BigDecimal(first))
                    .compareTo(new BigDecimal("0.2"))>0){
                Toast.makeText(activity,"\u0645\u06cc\u0632\u0627\u0646 \u0627\u0635\u0644\u0627\u062d\u06cc\u0647 \u0646\u0628\u0627\u06cc\u062f \u0628\u0627 \u0633\u0641\u0627\u0631\u0634 \u0628\u06cc\u0634\u062a\u0631 0.2 \u0627\u062e\u062a\u0644\u0627\u0641 \u062f\u0627\u0634\u062a\u0647 \u0628\u0627\u0634\u062f",Toast.LENGTH_SHORT).show();
            }else validated=true;
            return validated;
        }
        /**
         * Replaces the whole meta list with a single modification_quantity entry, so any other
         * meta keys on the item are dropped.
         */
        private void setModificationQuantity(StoreOrderJson.OrderJson order,String quantity){
            List<StoreOrderJson.MetaJson> metaJsonList=new ArrayList<>();
            StoreOrderJson.MetaJson meta=new StoreOrderJson.MetaJson();
            meta.setMeta_key("modification_quantity");
            meta.setMeta_value(quantity);
            metaJsonList.add(meta);
            order.setMeta(metaJsonList);
        }
    }
    /**
     * Sums quantity times price over all items, where a modification_quantity meta replaces the
     * ordered quantity and the last such entry wins. For example, 2 × 10000 plus a modified 1.8 ×
     * 5000 gives the text "29000.0". The result is the plain double text, with no formatting.
     */
    private String computeTotal(){
        double total=0.0;
        for(StoreOrderJson.OrderJson order:orders){
            String quantity=order.getQuantity();
            for(StoreOrderJson.MetaJson meta:order.getMeta()){
                if(meta.getMeta_key().equals("modification_quantity"))quantity=meta.getMeta_value();
            }
            total+=FormatUtil.parseNumber(quantity)
                    *FormatUtil.parseNumber(order.getStore_product_price());
        }
        return ""+total;
    }
}
