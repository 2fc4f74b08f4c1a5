/*
 * Lists the brands of one product as editable rows, each with a check box, a price field and a
 * discount field, and reports changes as AddStoreJsonProduct payloads to a ProductEditListener.
 * Each row holder first writes the edit back into the shared brands list, then builds the payload
 * from that brand plus the adapter's productId and categoryId. The discount travels as a meta list
 * holding at most one discount_percentage entry, made by buildDiscountMeta and read back for
 * display by findDiscount. bind detaches the check listener and both text watchers before it
 * writes field values and reattaches them afterwards, so filling a recycled row sends nothing to
 * the listener.
 */
package app.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.fennonor.R;
import com.fennonor.data.jsonmodel.AddStoreJSON;
import com.fennonor.data.jsonmodel.MetaJSON;
import com.fennonor.data.presentationmodel.ProductCategory;

import app.util.FormatUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Edits the price and discount of each brand of one product. Every edit on a checked row rebuilds
 * a product payload and hands it to the listener. Checking or unchecking a row goes to
 * onProductUpdated with status 1 or 0; price and discount edits on a checked row go to
 * onProductAdded with status 1.
 */
public class BrandPriceAdapter extends RecyclerView.Adapter {

    Context context;
    /**
     * Held by reference, not copied, so the check state, last price and meta that the row
     * listeners write into these brand objects are visible to the caller.
     */
    List<ProductCategory.ProductBrand> brands;
    ProductEditListener listener;
    RecyclerView recyclerView;
    /**
     * Shown in parentheses beside every row's price, so a unit of "kg" displays as "(kg)".
     */
    private final String unit;
    /**
     * Copied, along with categoryId, into every payload the rows send.
     */
    private final int productId;
    private  final int categoryId;
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View itemView) {
            recyclerView.getChildAdapterPosition(itemView);
        }
    };

    public BrandPriceAdapter(RecyclerView recyclerView,Context context, List<ProductCategory.ProductBrand> brands,int categoryId,int productId, ProductEditListener listener,String unit) {
        this.brands = brands;
        this.context = context;
        this.recyclerView = recyclerView;
        this.listener = listener;
        this.productId = productId;
        this.categoryId = categoryId;
        this.unit = unit;


    }




    /**
     * An inner class so that its listeners can reach brands, productId, categoryId, context and
     * buildDiscountMeta of the enclosing adapter.
     */
    private class BrandPriceViewHolder extends RecyclerView.ViewHolder {

        TextView brandView,originalPriceView,unitView;
        EditText priceEdit,discountEdit;
        CheckBox checkBox;


        private void setBrand(String brand) {
            brandView.setText(brand);
        }

        private void setChecked(boolean check) {
            checkBox.setChecked(check);
        }

        private void setDiscount(String val) {
            discountEdit.setText(val);
        }

        private void setPrice2(String price) {
            priceEdit.setText(price);
        }
        private void setOriginalPrice(String price) {
            originalPriceView.setText(price);
        }

        private void setUnit(String unit){
            unitView.setText(unit);
        }




        /**
         * Sends the row's current state whenever its check box changes, including when
         * clearPriceListener or clearDiscountListener checks a box that was unchecked.
         */
        CheckBox.OnCheckedChangeListener checkListener = new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The position is read when the event fires, because the holder may have been
                // rebound to another brand since it was created.
                int position = getAdapterPosition();
                brands.get(position).setCheck(b);

                AddStoreJSON.AddStoreJsonProduct product = new AddStoreJSON.AddStoreJsonProduct();
                // The taxonomy id is kept as a string on the brand and parsed here; a non-numeric
                // value makes parseInt throw NumberFormatException.
                product.setProduct_price_taxonomy_id(Integer.parseInt(brands.get(position).getProduct_price_taxonomy_id()));
                product.setBrand_id(brands.get(position).getId());
                // The payload price comes from the brand's stored last price, which priceWatcher
                // keeps current, not from the price field's text.
                product.setLast_price((int) FormatUtil.parseNumber(brands.get(position).getLast_price()));
                product.setProduct_id(productId);
                product.setCategory_id(categoryId);
                // The discount is read from the row's field as it stands, so checking a row sends
                // whatever discount was typed before; an empty field gives an empty meta list.
                List<MetaJSON> jsonList = buildDiscountMeta(discountEdit.getText().toString());
                product.setMeta(jsonList);
                brands.get(position).setMeta(jsonList);

                // Both states go through onProductUpdated, which replaces any earlier entry for
                // this brand, so the new status is kept.
                if (b) {
                    product.setStatus(1);
                    listener.onProductUpdated(product);
                }
                else {
                    product.setStatus(0);
                    listener.onProductUpdated(product);
                }


            }
        };



        /**
         * Runs on every keystroke in the price field. Only numeric text on a checked row is acted
         * on; any edit on an unchecked row, and any text isNumeric rejects, leaves the stored last
         * price unchanged and sends nothing.
         */
        private TextWatcher priceWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                int position = getAdapterPosition();

                String str = charSequence.toString();
                if (FormatUtil.isNumeric(str)) {
                    if (brands.get(position).isCheck()) {
                        // Stored before the payload is built, because the payload reads it back
                        // from the brand and bind later shows last price in preference to price.
                        brands.get(position).setLast_price(charSequence.toString());
                        AddStoreJSON.AddStoreJsonProduct product = new AddStoreJSON.AddStoreJsonProduct();
                        product.setProduct_price_taxonomy_id(Integer.parseInt(brands.get(position).getProduct_price_taxonomy_id()));
                        product.setProduct_id(productId);
                        product.setBrand_id(brands.get(position).getId());
                        product.setCategory_id(categoryId);
                        product.setLast_price((int) FormatUtil.parseNumber(brands.get(position).getLast_price()));
                        List<MetaJSON> jsonList = buildDiscountMeta(discountEdit.getText().toString());
                        product.setMeta(jsonList);
                        brands.get(position).setMeta(jsonList);

                        product.setStatus(1);
                        // Price edits go through onProductAdded, whereas check changes use
                        // onProductUpdated.
                        listener.onProductAdded(product);

                    }
                } else {
                    if(charSequence.toString().equals("")){


                    }
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };


        /**
         * Runs on every keystroke in the discount field. A value below 100 on a checked row sends
         * a payload with the new discount; a value above 99 is replaced in the field instead.
         */
        private TextWatcher discountWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                int position = getAdapterPosition();
                // With the row unchecked, a value below 100 stays in the field but is neither
                // stored on the brand nor sent.
                if(FormatUtil.parseNumber(charSequence.toString())<100) {
                    if (brands.get(position).isCheck()) {
                        AddStoreJSON.AddStoreJsonProduct product = new AddStoreJSON.AddStoreJsonProduct();
                        product.setProduct_price_taxonomy_id(Integer.parseInt(brands.get(position).getProduct_price_taxonomy_id()));
                        product.setProduct_id(productId);
                        product.setBrand_id(brands.get(position).getId());
                        product.setCategory_id(categoryId);
                        // Here the price is parsed from the price field's current text rather than
                        // from the brand's stored last price.
                        product.setLast_price((int) FormatUtil.parseNumber(priceEdit.getText().toString()));
                        List<MetaJSON> jsonList = buildDiscountMeta(charSequence.toString());
                        product.setMeta(jsonList);
                        brands.get(position).setMeta(jsonList);

                        product.setStatus(1);
                        listener.onProductAdded(product);

                    }
                }else if(FormatUtil.parseNumber(charSequence.toString())>99){
                    // discount is capped at 99 percent
                    discountEdit.setText("99");

                    // The watcher stays attached during the reset above, so the reset has already
                    // re-entered it with "99"; on a checked row that nested call stored and sent
                    // discount 99, so typing "150" ends with 99 both in the field and in the
                    // payload.
                    Toast.makeText(context,"حداکثر درصد تخفیف 99 می باشد",Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };


        /**
         * Tapping the price field checks the row and empties the field. Checking an unchecked box
         * fires checkListener, which sends onProductUpdated. The emptied text is not numeric, so
         * priceWatcher sends nothing. The brand's price, not its last price, is cleared.
         */
        private View.OnClickListener clearPriceListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = getAdapterPosition();
                // Written directly as well, because setChecked fires no listener when the box is
                // already checked, and checkListener would then not store it.
                brands.get(position).setCheck(true);
                checkBox.setChecked(true);
                priceEdit.setText("");
                brands.get(position).setPrice("");

            }
        };

        private View.OnClickListener clearDiscountListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = getAdapterPosition();
                brands.get(position).setCheck(true);
                // Checking comes before clearing, so if the box was unchecked, checkListener sends
                // a payload that still carries the old discount.
                checkBox.setChecked(true);
                discountEdit.setText("");
                // Meta is set to null after the field's watcher has run on the emptied text, and
                // bind shows a null meta as an empty discount field.
                brands.get(position).setMeta(null);

            }
        };

        /**
         * Fills a possibly recycled holder from one brand; the listeners are off while values are
         * written, so neither setChecked nor setText here reaches checkListener or the watchers.
         */
        public void bind(final ProductCategory.ProductBrand productBrand) {
            checkBox.setOnCheckedChangeListener(null);
            priceEdit.removeTextChangedListener(priceWatcher);
            discountEdit.removeTextChangedListener(discountWatcher);
            setChecked(productBrand.isCheck());

            checkBox.setOnCheckedChangeListener(checkListener);
            setBrand(productBrand.getName());

            // A non-empty last price wins over the catalogue price: with price "12000" and last
            // price "" the field shows 12000, while a last price of "11500" shows 11500.
            if(productBrand.getLast_price()!=null&&productBrand.getLast_price().length()>0)
            setPrice2(productBrand.getLast_price());
            else setPrice2(productBrand.getPrice());


            // The reference label always shows the catalogue price, whatever the editable field
            // holds.
            setOriginalPrice(productBrand.getPrice());

            setUnit("("+unit+")");
            priceEdit.addTextChangedListener(priceWatcher);
            priceEdit.setOnClickListener(clearPriceListener);
           List<MetaJSON> metaJSONList = productBrand.getMeta();
            // A null or empty meta list empties the discount field.
            if(metaJSONList!=null&&metaJSONList.size()>0)
            setDiscount(findDiscount(metaJSONList));
            else setDiscount("");


            discountEdit.addTextChangedListener(discountWatcher);

            discountEdit.setOnClickListener(clearDiscountListener);

            // Editability of the discount is set on every bind, so a recycled holder takes the new
            // brand's setting.
            discountEdit.setEnabled(productBrand.isDiscountChangeable());



        }

        private BrandPriceViewHolder(View itemView) {
            super(itemView);
            checkBox = (CheckBox)itemView.findViewById(R.id.checkBox);
            brandView = (TextView)itemView.findViewById(R.id.textview_brand);
            originalPriceView = (TextView)itemView.findViewById(R.id.textview_product_price);
            unitView = (TextView)itemView.findViewById(R.id.textview_product_unit);
            priceEdit = (EditText)itemView.findViewById(R.id.edittext_price);
            discountEdit = (EditText)itemView.findViewById(R.id.edittext_discount);

        }

    }


    /**
     * Scans every entry and keeps the last discount_percentage whose value parses above zero,
     * returned as the raw string: entries "0" then "15" give "15", and a lone "0" gives "".
     */
    private String findDiscount(List<MetaJSON> list){
        String discount = "";
        for(MetaJSON metaJSON:list){
            if(metaJSON.getMeta_key().equals("discount_percentage"))
                if(FormatUtil.parseNumber(metaJSON.getMeta_value())>0)
                    discount = metaJSON.getMeta_value();
        }
        return discount;
    }


    /**
     * Always returns a new list, never null; null or empty text gives an empty list, and any other
     * text gives one discount_percentage entry holding that text unparsed, so "15" becomes one
     * entry with value "15".
     */
    private List<MetaJSON> buildDiscountMeta(String perc){
        List<MetaJSON> list = new ArrayList<>();
        if(perc!=null&&perc.length()>0) {
            MetaJSON metaJSON = new MetaJSON();
            metaJSON.setMeta_key("discount_percentage");
            metaJSON.setMeta_value(perc);
            list.add(metaJSON);
        }
        return list;
    }






    @Override
    public int getItemCount() {
        return brands.size();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates BrandPriceViewHolder instances.
        BrandPriceViewHolder poh = (BrandPriceViewHolder) holder;
        poh.bind(brands.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.row_product_brand_price_mystore, viewGroup, false);
        v.setOnClickListener(clickListener);
        BrandPriceAdapter.BrandPriceViewHolder vh = new BrandPriceAdapter.BrandPriceViewHolder(v);
        return vh;

    }


}
