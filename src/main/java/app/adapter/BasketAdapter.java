package app.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fennonor.R;
import com.fennonor.data.model.BasketProduct;
import com.fennonor.data.source.ProgramDataSource;
import com.fennonor.data.source.local.ProgramLocalDataSource;
import com.squareup.picasso.Picasso;

import app.util.FormatUtil;

import checkout.DeliveryCostView;

import java.util.List;

/**
 * Basket rows with quantity controls. Every quantity change is written to local storage (saved if
 * above 0, removed otherwise), then the basket total is pushed to totalListener.
 */
public class BasketAdapter extends RecyclerView.Adapter<BasketAdapter.BasketProductViewHolder>
    {

        List<BasketProduct> products;
        Context context;
        RecyclerView recyclerView;
        private final String headerTitle;
        String basketLabel;
        DeliveryCostView totalListener;
        private ProgramLocalDataSource localDataSource;

        /**
         * totalListener must not be null: updateTotal calls it unconditionally.
         */
        public BasketAdapter(RecyclerView recyclerView, Context context
                , List<BasketProduct> products
                ,String basketLabel
                ,String headerTitle
                ,DeliveryCostView totalListener) {
            localDataSource = new ProgramLocalDataSource(context);

            this.products = products;
            this.context = context;
            this.recyclerView = recyclerView;
            this.basketLabel = basketLabel;
            this.totalListener = totalListener;
            this.headerTitle = headerTitle;
        }



        /***
         * Return total number of products in list
         * @return integer number
         */
        @Override
        public int getItemCount() {

            return products.size();
        }

        /**
         * Called to display the data at the specified position.<br>
         * Here we are replacing the contents of a view at that position.
         *
         * @param basketProductViewHolder The ViewHolder which should be updated to represent
         *                                the contents of the item at the given position in the data
         *                                set.
         * @param position                The position of the item in the data set.
         */
        @Override
        public void onBindViewHolder(BasketProductViewHolder basketProductViewHolder, final int position) {
            // bind view and data

            basketProductViewHolder.bind(products.get(position));



        }

        /**
         * Called when RecyclerView needs a new RecyclerView.ViewHolder<br>
         * This new ViewHolder should be constructed with a new View that can represent the passedItem
         * and uses the passed layout to inflate the Views of the specified TextView in the XML
         *
         * @param viewGroup The ViewGroup into which the new View will be added
         *                  after it is bound to an adapter position.
         * @param viewType  The view type of the new View.
         */
        @Override
        public BasketProductViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.row_product_basket, viewGroup, false);
            view.setOnClickListener(rowClickListener);
            return new BasketProductViewHolder(view);
        }

        /***
         * View holder of adapter
         */
        public class BasketProductViewHolder extends RecyclerView.ViewHolder {

            ImageView imageView, removeButton;
            TextView titleView, brandView, priceView, unitView, plusButton;
            EditText quantityEdit;
            TextView minusButton;

            void bind(BasketProduct product){


                setTitleText(product.getProductName());
                setBrandText(product.getBrandName());
                setPriceText(formatPrice(product.getLastPrice()));

                // The quantity text is set before this bind attaches its listeners.
                quantityEdit.removeTextChangedListener(quantityWatcher);
                setQuantityText(product.getQuantity() + "");
                setUnitText(product.getUnitWeight());
                // Controls are only made visible here, never hidden, for a zero quantity.
                if (product.getQuantity() > 0.0){

                    showControls();

                }
               loadProductImage(product);
                bindListeners();

            }


            private BasketProductViewHolder(View view) {
                super(view);

                titleView = (TextView) view
                        .findViewById(R.id.textview_product_title);

                imageView = (ImageView) view
                        .findViewById(R.id.imageview_item);

                removeButton = (ImageView) view.findViewById(R.id.imageview_remove);

                brandView = (TextView) view
                        .findViewById(R.id.textview_brand);

                priceView = (TextView) view
                        .findViewById(R.id.textview_product_price);

                quantityEdit = (EditText) view
                        .findViewById(R.id.edittext_product_quantity);

                unitView = (TextView) view
                        .findViewById(R.id.textview_product_unit);


                plusButton = (TextView) view.findViewById(R.id.textview_product_plus);

                minusButton = (TextView) view.findViewById(R.id.textview_product_minus);


            }
            private void bindListeners() {


                removeButton.setOnClickListener(removeClickListener);
                minusButton.setOnClickListener(minusClickListener);

                plusButton.setOnClickListener(plusClickListener);
                quantityEdit.addTextChangedListener(quantityWatcher);


            }
            /********* View to Controller communications *****************/

            // remove
            View.OnClickListener removeClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A row being removed or not yet laid out reports NO_POSITION.
                    int position = getAdapterPosition();
                    Log.d("tag", "pos = " + position);
                    // if position is valid
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // Quantity is zeroed first so syncBasketProduct takes its remove branch.
                    products.get(position).setQuantity(0.0);

                    syncBasketProduct(products.get(position));
                    // clear focus from the quantity field before the row is removed
                    ViewParent v1 = quantityEdit.getParent();
                    if (quantityEdit.hasFocus()) {
                        v1.clearChildFocus(quantityEdit);
                    }
                    // The row leaves the list before the total is recomputed, so the total covers
                    // only the remaining products.
                    removeItemAt(position);
                    updateTotal();

                }
            };

            // quantity text watcher
            TextWatcher quantityWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }


                @Override
                public void afterTextChanged(Editable s) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Runs for every text change, including text set by bind and by the plus and
                    // minus buttons. Those buttons therefore update the model, storage and total
                    // only through this watcher.
                    int position = getAdapterPosition();
                    Log.d("tag", "adapterPosition() = " + position);

                    // if position is defined
                    // && input is numeric
                    if (position > -1 && FormatUtil.isNumeric(s.toString())) {

                        double quantity = FormatUtil.parseNumber(s.toString());
                        // set quantity in class
                        products.get(position).setQuantity(quantity);

                        // persist in local database
                        syncBasketProduct(products.get(position));
                        // A zero that replaces a quantity (minus, or retyped text) removes the
                        // row. A zero typed into the empty field may begin a fraction such as 0.5,
                        // so that row stays, as an empty field's does.
                        if (quantity == 0.0 && before > 0) {

                            // clear focus from the quantity field before the row is removed
                            ViewParent v1 = quantityEdit.getParent();
                            if (quantityEdit.hasFocus()) {
                                v1.clearChildFocus(quantityEdit);
                            }
                            // remove from recycler
                            if (getAdapterPosition() != RecyclerView.NO_POSITION) {

                                removeItemAt(getAdapterPosition());

                            }

                            // else if quantity is positive
                        } else if (quantity > 0.0) {
                            quantityEdit.setVisibility(View.VISIBLE);
                            minusButton.setVisibility(View.VISIBLE);
                        }

                        updateTotal();
                    } else if (position > -1 && s.toString().equals("")) {

                        // An empty field counts as quantity 0 and removes the stored product. The
                        // row stays in the list so a new value can be typed; only the minus button
                        // is hidden.
                        products.get(position).setQuantity(0.0);
                    minusButton.setVisibility(View.GONE);
                        syncBasketProduct(products.get(position));


                        updateTotal();

                    }
                }// ontextchanged
            };// end quantityWatcher

            // minus clicked
            private View.OnClickListener minusClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Minus only rewrites the text; the watcher then applies the new quantity, and
                    // removes the row if it reaches 0.
                    int position = getAdapterPosition();

                    // if position is valid
                    if (position != RecyclerView.NO_POSITION) {
                        // update quantity

                        quantityEdit.setText(
                                getDecreasedQuantityText(products.get(position)));


                    }
                }
            };

            // plus clicked
            private View.OnClickListener plusClickListener = new View.OnClickListener() {


                @Override
                public void onClick(View v) {

                    int position = getAdapterPosition();

                    // if position is valid
                    if (position != RecyclerView.NO_POSITION) {
                        // update quantity
                        quantityEdit.setText(
                                getIncreasedQuantityText(products.get(position)));

                    }
                }
            };


            /***
             * set brand of product view
             * @param brand brand title
             */
            private void setBrandText(String brand) {
                // The literal text "null" is shown as an empty brand, the same as a null value.
                if (brand != null && !brand.equals("null"))
                    brandView.setText(brand);
                else brandView.setText("");
            }

            private void setPriceText(String s) {
                priceView.setText(s);
            }

            private void setUnitText(String unitWeight) {
                unitView.setText(unitWeight);
            }

            /**
             * The image URL is built from the product id, with spaces encoded as %20. Any
             * exception from loading is printed and swallowed, so the row still binds.
             */
            private void loadProductImage(BasketProduct product) {

                String imgUrl = "http://core.store.example/api/v3/store/product-image/" + product.getProductId() + "/100";
                Log.d("tag","img url = "+imgUrl);
                if( imageView!=null){
                    try {
                        if(!imgUrl.equals("")) {
                            Picasso.with(context)
                                    .load(imgUrl.replaceAll(" ", "%20"))
                                    .fit().centerCrop().into(imageView);
                        }else{
                            // get random color

                             imageView.setBackgroundColor(FormatUtil.randomColor());

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

            private void setQuantityText(String s) {

              quantityEdit.setText(FormatUtil.formatDecimalString(s));
            }

            private void setTitleText(String title) {
                titleView.setText(title);
            }

            private void showControls() {
                minusButton.setVisibility(View.VISIBLE);
                quantityEdit.setVisibility(View.VISIBLE);

            }




        }

        /********* View to Controller communications **************************************/
        // row clicked
        private final View.OnClickListener rowClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = recyclerView.getChildAdapterPosition(v);

            }
        };

        // get product quantity

        private String getIncreasedQuantityText(BasketProduct product) {
            // Below the base quantity, the first step jumps to the base; after that, each step
            // adds quantityRange. Example: base 0.5, range 0.25 gives 0 → 0.5, then 0.5 → 0.75.
            String quantityText;
            double currentQuantity = product.getQuantity();

            double quantityRange = product.getQuantityRange();
            double base = product.getQuantityBase();


            // below the base quantity, start from the base
            if (currentQuantity < base)
                quantityText = FormatUtil.formatDecimal(base);
            else
                quantityText = FormatUtil.formatDecimal(currentQuantity + quantityRange);


            return quantityText;
        }

    // product quantity

        private String getDecreasedQuantityText(BasketProduct product) {
            // A step that would land below the base drops straight to 0, which removes the
            // product. Example: base 0.5, range 0.25 gives 0.75 → 0.5, then 0.5 → 0.
            String quantityText;
            double currentQuantity = product.getQuantity();
            double quantityRange =product.getQuantityRange();
            double base = product.getQuantityBase();
            double quantity;
            if (currentQuantity - quantityRange < base)
                quantity = 0.0;
                else quantity = currentQuantity - quantityRange;

             quantityText = FormatUtil.formatDecimal(quantity);


            return quantityText;
        }


        // price format
        private String formatPrice(String s) {
            return FormatUtil.formatNumberString(s);
        }


        /**
         * sync basket product in local database
         * @param product basket product
         */
        private void syncBasketProduct(BasketProduct product) {
            // Any quantity not above 0, including a negative one, removes the stored product.
            if (product.getQuantity() > 0.0) {
                saveBasketProduct(product);
            } else {
                /// remove product
                removeBasketProduct(product);
            }
        }

        /**
         * save basket product in local database
         */
        private void saveBasketProduct(BasketProduct product) {
            // The write is asynchronous. A failure is only logged; the in-memory quantity is not
            // reverted.
            localDataSource.insertOrUpdateBasketProduct(new ProgramDataSource.InsertOrUpdateBasketProductCallback() {
                @Override
                public void onBasketProductInsertedOrUpdated() {
                    Log.d("log","onBasketProductInsertedOrUpdated------");
                }

                @Override
                public void onBasketProductNotInsertedOrUpdated(String msg) {
                    Log.d("error...","error:"+msg);

                }
            }, product);

        }

        /**
         * remove basket product in local database
         */
        private void removeBasketProduct(BasketProduct product) {
            // The removal result is not acted on.
            localDataSource.removeBasketProduct(new ProgramDataSource.RemoveBasketProductCallback() {
                @Override
                public void onStoreBasketProductRemoved() {

                }


            }, product);
        }
    /**
     * Removes from the shared list first, so getItemCount already returns the new size.
     */
    private void removeItemAt(int position) {
           products.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position,getItemCount());

    }
    /**
     * Sums price × quantity over the whole list, with no rounding. A non-numeric lastPrice counts
     * as 0. Example: price "1200" at quantity 1.5 adds 1800.
     */
    private void updateTotal() {
        double total = 0.0;
        // total of price times quantity
        for (int j = 0; j < products.size(); j++) {

            String lastPrice = products.get(j).getLastPrice();
            //  check number validation

            double priceValue = FormatUtil.isNumeric(lastPrice)?Double.parseDouble(lastPrice):0.0;
            total += priceValue * products.get(j).getQuantity();

        }
        totalListener.showDeliveryCost(total);
    }


    }
