/*
 * Builds a RecyclerView list with one discount header row followed by one row per product, and
 * each product row holds its own nested list of brand prices. Position 0 maps to the header and
 * position p maps to product p-1, so the item count is the product count plus one. Typing in the
 * header's discount field checks the percentage, records it in discountText, and rewrites every
 * brand's discount meta and changeable flag through lockDiscounts or unlockDiscounts. It then
 * reports a CategoryDiscount to the ProductEditListener. The editing flag keeps text set during
 * binding apart from user typing.
 */
package app.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fennonor.R;
import com.fennonor.data.jsonmodel.AddStoreJSON;
import com.fennonor.data.jsonmodel.MetaJSON;
import com.fennonor.data.model.UpdateStoreProductsPageData;
import com.fennonor.data.presentationmodel.ProductCategory;
import com.fennonor.data.source.local.ProgramLocalDataSource;

import app.util.FormatUtil;

import java.util.ArrayList;
import java.util.List;

public class ProductCategoryAdapter extends  RecyclerView.Adapter {
    /**
     * Products of one category. Index i in this list is adapter position i+1 because the header
     * takes position 0.
     */
    List<ProductCategory.Product> categories;
    private int categoryId;
    private String categoryName;
    Context context;
    ProgramLocalDataSource localData;
    RecyclerView recyclerView;
    ProductEditListener listener;
    /**
     * Set to false while the header binds, so the setText in onBindViewHolder is not taken as user
     * input. The text watcher sets it back to true at the end of every callback.
     */
    boolean editing=false;
    /**
     * Last accepted discount as text. The header shows it when it is rebound, and null shows an
     * empty field.
     */
    private String discountText;
    public ProductCategoryAdapter(RecyclerView recyclerView, Context context, List<ProductCategory.Product> categories, String name, int categoryId, ProductEditListener listener,String discount){
        this.categories=categories;
        this.context=context;
        this.recyclerView=recyclerView;
        this.categoryId=categoryId;
        this.categoryName=name;
        localData=new ProgramLocalDataSource(context);
        this.listener=listener;
        this.discountText=discount;
    }
    /**
     * Attached to the row roots so that taps on a row do nothing.
     */
    private final View.OnClickListener noOpClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };
    /**
     * Only the first position uses the header layout (type 0); every other position is a product
     * row (type 1).
     */
    @Override
    public int getItemViewType(int position) {
        if(position==0) return 0;
        else return 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if(position==0){
            DiscountHeaderHolder viewHolder=(DiscountHeaderHolder)holder;
            editing=false;
            if(discountText!=null) viewHolder.discountEdit.setText(discountText);
            else viewHolder.discountEdit.setText("");
        }else {
            final CategoryProductHolder viewHolder=(CategoryProductHolder) holder;
            // The image path is built from the product id with size 100. Spaces are escaped to %20
            // before Picasso loads it, and any exception is printed instead of thrown.
            String imagePath=("http://api.shop.example/api/v3/store/product-image/"+categories.get(position-1).getId()+"/100");
            if(viewHolder.imageView!=null && imagePath!=null)
                try{
                    if(!imagePath.equals("")){
                        com.squareup.picasso.Picasso.with(context)
                                .load(imagePath.replaceAll(" ","%20"))
                                .fit()
                                .centerCrop()
                                .into(viewHolder.imageView);
                    }
                    else viewHolder.imageView.setBackgroundColor(FormatUtil.randomColor());
                }catch (Exception e){e.printStackTrace();}
            // A null name skips setText, which leaves the view's existing text in place.
            if(categories.get(position-1).getName()!=null)
                viewHolder.titleView.setText(categories.get(position-1).getName());
//set children adapter
            BrandPriceAdapter adapter=new BrandPriceAdapter(viewHolder.brandList,context,categories.get(position-1).getBrandList(),categoryId,categories.get(position-1).getId(),listener,categories.get(position-1).getUnit_weight());

            // A new BrandPriceAdapter is built on every bind with the category id, product id,
            // listener and unit weight. The nested list therefore always reflects the current
            // brand objects, including their discount meta and changeable flags.
            viewHolder.brandList.setAdapter(adapter);
        }

    }

    @Override
    public int getItemCount() {

        // The extra row is the discount header, so an empty product list still shows the header.
        return categories.size()+1;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        RecyclerView.ViewHolder viewHolder;
        // i is the view type returned by getItemViewType, not a position.
        if(i==0){
        View view= LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_product_category_discount,viewGroup,false);
        view.setOnClickListener(noOpClickListener);
        viewHolder=new DiscountHeaderHolder(view);
        }
        else{
            View view= LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_product_order_child,viewGroup,false);
            view.setOnClickListener(noOpClickListener);
            viewHolder = new CategoryProductHolder(view);
        }
        return viewHolder;
    }
    public class DiscountHeaderHolder extends RecyclerView.ViewHolder{

        public TextView titleView;
        EditText discountEdit;
        public DiscountHeaderHolder(View itemView) {
            super(itemView);
            titleView=(TextView)itemView.findViewById(R.id.textview_product_title);
            discountEdit=(EditText)itemView.findViewById(R.id.edittext_discount);
            // The watcher is added once per holder in its constructor. It stays attached across
            // rebinds and reads the adapter's shared editing and discountText fields.
            discountEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // The parsed value falls into one of four bands. For example, 0 unlocks brand
                    // discounts, 15 locks them at 15, 150 is clamped to 99, and -5 resets the
                    // field to 0.
                    if(editing) {
                        if (FormatUtil.parseNumber(charSequence.toString()) == 0) {
                            // A zero discount frees per-brand editing. Each brand gets a
                            // discount_percentage meta of 0 and becomes changeable again.
                            discountText = "0";
                            UpdateStoreProductsPageData.CategoryDiscount discount = new UpdateStoreProductsPageData.CategoryDiscount();
                            discount.setCategory_id(categoryId);
                            discount.setDiscount(0);
                            unlockDiscounts("0");
                            listener.onCategoryDiscountChanged(discount);
                        }
                        else if (FormatUtil.parseNumber(charSequence.toString()) < 100&&FormatUtil.parseNumber(charSequence.toString())>0) {
                            UpdateStoreProductsPageData.CategoryDiscount discount = new UpdateStoreProductsPageData.CategoryDiscount();
                            discount.setCategory_id(categoryId);
                            discount.setDiscount((int)FormatUtil.parseNumber(charSequence.toString()));
                            lockDiscounts(charSequence.toString());
                            discountText = charSequence.toString();
                            listener.onCategoryDiscountChanged(discount);
                        } else if(FormatUtil.parseNumber(charSequence.toString())>99){
                            discountText="99";
                            UpdateStoreProductsPageData.CategoryDiscount discount = new UpdateStoreProductsPageData.CategoryDiscount();
                            discount.setCategory_id(categoryId);
                            discount.setDiscount((int)FormatUtil.parseNumber(discountText));
                        discountEdit.setText(discountText);
                            listener.onCategoryDiscountChanged(discount);
                            Toast.makeText(context,"\u062d\u062f\u0627\u06a9\u062b\u0631 \u062f\u0631\u0635\u062f \u062a\u062e\u0641\u06cc\u0641 99 \u0645\u06cc \u0628\u0627\u0634\u062f",Toast.LENGTH_LONG).show();
                        }
                        else{
                            // Reached for negative numbers. Resetting the field to 0 re-enters the
                            // watcher, which then takes the zero branch and unlocks the brands.
                            discountText="0";
                            discountEdit.setText(discountText);
                        }
                    }
                    // Because this runs after every callback, only the first change after a bind
                    // is skipped.
                    editing=true;
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
        }
    }
    public static class CategoryProductHolder extends RecyclerView.ViewHolder{

        public ImageView imageView;
        public TextView titleView;
        RecyclerView brandList;
        public CategoryProductHolder(View itemView){
            super(itemView);
            titleView=(TextView)itemView.findViewById(R.id.textview_product_title);
            imageView=(ImageView)itemView.findViewById(R.id.imageview_item);
            brandList=(RecyclerView)itemView.findViewById(R.id.recycler_view);
            brandList.setHasFixedSize(false);
            // Nested scrolling is off and the size is not fixed, so the inner brand list grows
            // with its content and scrolls as part of the outer row.
            brandList.setNestedScrollingEnabled(false);
            brandList.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
        }
    }

    /**
     * For every brand of every product, writes a discount_percentage meta with the given value
     * through buildStoreProduct, marks the brand's discount as not changeable, and asks for that
     * product's row (i+1, skipping the header) to rebind. notifyItemChanged runs once per brand,
     * so a product with three brands is notified three times.
     */
    public void lockDiscounts(String discount) {
        for (int i = 0; i < categories.size(); i++) {
             for(int j=0;j<categories.get(i).getBrandList().size();j++) {
                 AddStoreJSON.AddStoreJsonProduct product=buildStoreProduct(categories.get(i).getBrandList().get(j), discount, categories.get(i).getId());
                categories.get(i).getBrandList().get(j).setDiscountChangeable(false);
                notifyItemChanged(i+1);
            }
        }
    }
    /**
     * Does the same as lockDiscounts but marks each brand as changeable. Called with "0", it
     * leaves each brand with a zero discount meta.
     */
    public void unlockDiscounts(String discount){
        for (int i = 0; i < categories.size(); i++) {
            for(int j=0;j<categories.get(i).getBrandList().size();j++) {
                 AddStoreJSON.AddStoreJsonProduct product=buildStoreProduct(categories.get(i).getBrandList().get(j), discount, categories.get(i).getId());
                categories.get(i).getBrandList().get(j).setDiscountChangeable(true);
                notifyItemChanged(i+1);
            }
        }
    }
    /**
     * Besides returning a request object, it sets the new meta list on the brand itself, and the
     * lock and unlock loops depend on that. The price taxonomy id must parse as an int. productId
     * receives the product's id, while the category id comes from the adapter field.
     */
    private AddStoreJSON.AddStoreJsonProduct buildStoreProduct(ProductCategory.ProductBrand brand,String discount,int productId) {
        AddStoreJSON.AddStoreJsonProduct product=new AddStoreJSON.AddStoreJsonProduct();
                    product.setProduct_price_taxonomy_id(Integer.parseInt(brand.getProduct_price_taxonomy_id()));
                    product.setProduct_id(productId);
                    product.setBrand_id(brand.getId());
                    product.setCategory_id(categoryId);
                    // The last price is parsed through FormatUtil and cast to int, so 1250.9
                    // becomes 1250.
                    int lastLast=(int) FormatUtil.parseNumber(brand.getLast_price());
                    product.setLast_price(lastLast);
                    List<MetaJSON> metaList=buildMetaList(discount);
                    product.setMeta(metaList);
                    brand.setMeta(metaList);
                    return product;
    }
    /**
     * Returns an empty list for a null or empty discount. Otherwise it returns one
     * discount_percentage entry that holds the text unchanged, such as "15".
     */
    private List<MetaJSON> buildMetaList(String discount) {
        List<MetaJSON> list=new ArrayList<>();
        if(discount!=null&&discount.length()>0){
            MetaJSON meta=new MetaJSON();
            meta.setMeta_key("discount_percentage");
            meta.setMeta_value(discount);
            list.add(meta);
        }
        return list;
    }
}
