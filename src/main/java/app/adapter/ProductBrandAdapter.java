/*
 * Lists the brands of one product with price, discount badge and plus/minus quantity controls, and
 * copies each quantity change into the locally stored basket. A tap on plus or minus works out the
 * next quantity from the brand's base and step and writes it into the brand through the view
 * holder. It then turns the brand into a BasketProduct, which is saved when its quantity is
 * positive and removed when it is zero. After either write, the basket for this store and order id
 * is reloaded and its total is sent to the MessageView. The orderId field is shared by basket
 * writes and the total query.
 */
package app.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.store.presenter.TotalPriceListener;
import app.util.FormatUtil;
import com.fennonor.R;
import com.fennonor.data.jsonmodel.MetaJSON;
import com.fennonor.data.model.BasketProduct;
import com.fennonor.data.presentationmodel.ProductCategory;
import com.fennonor.data.source.ProgramDataSource;
import com.fennonor.data.source.local.ProgramLocalDataSource;
import store2.MessageView;

import java.util.List;

public class ProductBrandAdapter extends RecyclerView.Adapter {

  /**
   * Taken from product.getBrandList(); setQuantity2 writes the new quantities into these entries,
   * and toBasketProduct reads them back.
   */
  List<ProductCategory.ProductBrand> brandList;

  Context context;

  private final ProgramLocalDataSource localDataSource;

  private final String storeId;

  private final String storeName;

  private final int categoryId;

  private final String unitName;

  /**
   * When false, bind hides the quantity controls and unit, so the row shows only name and price.
   */
  private final boolean editable;

  private ProductCategory.Product product;

  /**
   * Receives the formatted basket total, or an empty message when the basket cannot be loaded.
   */
  private MessageView totalPriceListener;

  RecyclerView recyclerView;

  /**
   * May be empty or null when passed in; toBasketProduct replaces that with "0" before the first
   * basket write.
   */
  private String orderId;

  private boolean enabled;

  public ProductBrandAdapter(RecyclerView recyclerView, Context context, boolean editable, ProductCategory.Product product, int categoryId, String storeId, String storeName, String unitName, String orderId, MessageView messageView, boolean enabled, TotalPriceListener presenter) {
    this.product = product;
    localDataSource = new ProgramLocalDataSource(context);
    brandList = this.product.getBrandList();
    this.context = context;
    this.recyclerView = recyclerView;
    this.storeName =storeName;
    this.storeId = storeId;
    this.categoryId = categoryId;
    this.unitName = unitName;
    this.editable = editable;
    this.totalPriceListener = messageView;
    this.orderId = orderId;
    this.enabled = enabled;
  }


  private class BrandViewHolder extends RecyclerView.ViewHolder {
    RelativeLayout rowBrand;
    RelativeLayout discountPercentageLayout;
    TextView discountPercentageText;
    TextView brandText;
    TextView productPriceText;
    TextView productPriceDiscountText;
    TextView productPriceCurrencyText;
    TextView productUnitText;
    TextView plusButton;
    TextView minusButton;
    TextView quantityText;
    /**
     * Saved once per holder so that bind can undo the red discount color when a recycled row shows
     * a brand with no discount.
     */
    ColorStateList defaultPriceTextColors;

    /**
     * Returns the last "discount_price" value in meta, or "" when none is present.
     */
    private String findDiscountPrice(List<MetaJSON> meta) {
      String discountPriceValue = "";
      for (MetaJSON metaJSON : meta) {
        if (metaJSON.getMeta_key().equals("discount_price"))
          discountPriceValue = metaJSON.getMeta_value();
      }
      return discountPriceValue;
    }

    /**
     * Returns the last "discount_percentage" value in meta, or "" when none is present.
     */
    private String findDiscountPercentage(List<MetaJSON> meta) {
      String discountPercentageValue = "";
      for (MetaJSON metaJSON : meta) {
        if (metaJSON.getMeta_key().equals("discount_percentage"))
          discountPercentageValue = metaJSON.getMeta_value();
      }
      return discountPercentageValue;
    }

    private void setBrandName(String brand) {
      brandText.setText(brand);
    }

    private void setDiscountPrice(String discountPrice) {
      // A discount is applied only when it parses above zero; otherwise the reset done in bind is
      // left as it is.
      if ((discountPrice != null) && (discountPrice.length() > 0) && (FormatUtil.parseNumber(discountPrice) > 0)) {
        productPriceDiscountText.setText(FormatUtil.formatDecimalString(discountPrice));
        productPriceText.setPaintFlags(productPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        productPriceText.setTextColor(Color.RED);
      }
    }

    private void setProductPrice(String price) {
      productPriceText.setText(FormatUtil.formatDecimalString(price));
      // The text is set before the check, and then all three price views are hidden for a null,
      // empty or "0" price.
      if ((price == null) || (price.length() == 0) || (price.equals("0"))) {
        productPriceText.setVisibility(View.GONE);
        productPriceDiscountText.setVisibility(View.GONE);
        productPriceCurrencyText.setVisibility(View.GONE);
      } else {
        productPriceText.setVisibility(View.VISIBLE);
        productPriceDiscountText.setVisibility(View.VISIBLE);
        productPriceCurrencyText.setVisibility(View.VISIBLE);
      }
    }

    /**
     * Always shows valueStr. When it is numeric, it also becomes the quantity of the brand at
     * position getAdapterPosition(): zero hides quantity and minus, and a positive value shows
     * them. "" resets the quantity to 0. Other non-numeric text changes only the label.
     */
    private void setQuantity2(String valueStr) {
      // Example: "2.5" is numeric, so the brand's quantity becomes 2.5 and the quantity and minus
      // views are shown; "0" hides them.
      double value = FormatUtil.parseNumber(valueStr);
      int position = getAdapterPosition();
      quantityText.setText(FormatUtil.formatNumberString(valueStr));
      if (FormatUtil.isNumeric(valueStr)) {
        brandList.get(position).setQuantity(value);
        if (value == 0) {
          quantityText.setVisibility(View.GONE);
          minusButton.setVisibility(View.GONE);
        } else if (value > 0) {
          quantityText.setVisibility(View.VISIBLE);
          minusButton.setVisibility(View.VISIBLE);
        }

      } else if (valueStr.equals("")) {
        brandList.get(position).setQuantity(0);
        quantityText.setVisibility(View.GONE);
        minusButton.setVisibility(View.GONE);
      }
    }

    private void setUnit(String unit) {
      productUnitText.setText(unit);
    }

    private BrandViewHolder(View view) {
      super(view);
      rowBrand = view.findViewById(R.id.relative_layout_row_brand);
      discountPercentageLayout = view.findViewById(R.id.relative_layout_discount_percentage);
      discountPercentageText = view.findViewById(R.id.textview_discount_percentage);
      brandText = view.findViewById(R.id.textview_brand);
      productPriceText = view.findViewById(R.id.textview_product_price);
      productPriceDiscountText = view.findViewById(R.id.textview_product_price_discount);
      productPriceCurrencyText = view.findViewById(R.id.textview_product_price_currency);
      productUnitText = view.findViewById(R.id.textview_product_unit);
      plusButton = view.findViewById(R.id.textview_product_plus);
      minusButton = view.findViewById(R.id.textview_product_minus);
      quantityText = view.findViewById(R.id.textview_product_quantity);
      defaultPriceTextColors = productPriceText.getTextColors();

    }

    /**
     * Listeners are set again on each bind, so they always act on the brand currently shown in
     * this recycled row.
     */
    public void bind(final ProductCategory.ProductBrand brand) {
      setBrandName(brand.getName());
      setProductPrice(brand.getLast_price());
      setUnit(product.getUnit_weight());

      minusButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // The quantity is written into the brand first, because toBasketProduct reads
          // brand.getQuantity() to build the basket entry.
          setQuantity2(getMinusPrice(brand));
          updateBasketProduct(brand);
        }
      });

      plusButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          setQuantity2(getPlusPrice(brand));
          updateBasketProduct(brand);
        }
      });
      // Shows the stored quantity and sets the quantity and minus views to match it before the
      // discount and editable checks run.
      setQuantity2("" + brand.getQuantity());
      List<MetaJSON> meta = brand.getMeta();
      // Discount views are reset first because rows are recycled and may still show the previous
      // brand's discount.
      discountPercentageLayout.setVisibility(View.GONE);
      productPriceDiscountText.setText("");
      productPriceText.setPaintFlags(productPriceText.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
      productPriceText.setTextColor(defaultPriceTextColors);
      if ((meta != null) && (meta.size() > 0)) {
        String discountPercentage = findDiscountPercentage(meta);
        if ((discountPercentage != null) && (discountPercentage.length() > 0) && (FormatUtil.parseNumber(discountPercentage) > 0)) {
          discountPercentageText.setText(context.getString(R.string.percentage_string, discountPercentage));
          discountPercentageLayout.setVisibility(View.VISIBLE);
          setDiscountPrice(findDiscountPrice(meta));
        }
      }
      // This runs last so that it overrides the visibility setQuantity2 set above.
      if (!editable) {
        minusButton.setVisibility(View.GONE);
        plusButton.setVisibility(View.GONE);
        productUnitText.setVisibility(View.GONE);
        quantityText.setVisibility(View.GONE);
      }
    }
  }

  /**
   * Steps down by quantity_range and drops to 0 below quantity_base. Example with base 2 and range
   * 1: 3 gives 2, which is kept, while 2 gives 1, which is below the base and becomes 0.
   */
  private String getMinusPrice(ProductCategory.ProductBrand brand) {
    double quantity = brand.getQuantity();
    double quantityRange = brand.getQuantity_range();
    double quantityBase = brand.getQuantity_base();
    quantity -= quantityRange;
    if (quantity < quantityBase) {
      quantity = 0;
    }
    return FormatUtil.formatDecimal(quantity);
  }

  /**
   * The basket price is the last "discount_price" meta value when it is non-empty and above zero,
   * otherwise last_price.
   */
  private BasketProduct toBasketProduct(ProductCategory.ProductBrand brand) {
    String priceStr = brand.getLast_price();
    List<MetaJSON> meta = brand.getMeta();
    if (meta != null) {
      for (MetaJSON metaJSON : meta) {
        if (metaJSON.getMeta_key().equals("discount_price")) {
          String discountValue = metaJSON.getMeta_value();
          if ((discountValue != null) && (discountValue.length() > 0) && (FormatUtil.parseNumber(discountValue) > 0)) {
            priceStr = discountValue;
          }
        }
      }
    }
    // A missing order id is the open basket, "0", kept in the field so refreshTotalPrice later
    // reads the basket under the same id.
    if (orderId == null || orderId.equals("")) {
      orderId = "0";
    }

    // The basket entry's id is store_product_id parsed to int; orderId has already been set to "0"
    // if it was empty.
    BasketProduct basketProduct = new BasketProduct((int) FormatUtil.parseNumber(brand.getStore_product_id()),
            brand.getQuantity(),
            brand.getQuantity_base(),
            brand.getQuantity_range(),
            "" + product.getId(),
            product.getName(),
            product.getUnit_weight(),
            "" + categoryId,
            unitName,
            priceStr,
            "" + brand.getStore_product_id(),//storeProductId
            "" + storeId,//storeId
            storeName,//storeName
            "",
            "" + brand.getId(),//brandId
            getItemCount() > 0 ? "" + brand.getName() : "",//brandName
            orderId
    );
    return basketProduct;
  }

  /**
   * From below the base, the quantity jumps to quantity_base, and otherwise it adds
   * quantity_range. Example with base 2 and range 0.5: 0 gives 2, and 2 gives 2.5.
   */
  private String getPlusPrice(ProductCategory.ProductBrand brand) {
    double quantity = brand.getQuantity();
    double quantityRange = brand.getQuantity_range();
    double quantityBase = brand.getQuantity_base();
    if (quantity < quantityBase) {
      quantity = quantityBase;
    } else {
      quantity += quantityRange;
    }
    return FormatUtil.formatDecimal(quantity);
  }

  /**
   * The total is refreshed only when the write succeeds; a failure is only logged.
   */
  private void saveBasketProduct(BasketProduct basketProduct) {
    String tag = "tag";
    Log.d(tag, "insert id = " + basketProduct.getId());
    localDataSource.insertOrUpdateBasketProduct(new ProgramDataSource.InsertOrUpdateBasketProductCallback() {
      @Override
      public void onBasketProductInsertedOrUpdated() {
        refreshTotalPrice();
      }

      @Override
      public void onBasketProductNotInsertedOrUpdated(String errorMessage) {
        Log.d("error...", "error:" + errorMessage);
      }
    }, basketProduct);
  }

  /**
   * Once the entry is removed, the total is refreshed so the displayed sum drops this brand.
   */
  private void deleteBasketProduct(BasketProduct basketProduct) {
    localDataSource.removeBasketProduct(new ProgramDataSource.RemoveBasketProductCallback() {
      @Override
      public void onStoreBasketProductRemoved() {
        refreshTotalPrice();
      }
    }, basketProduct);
  }

  /**
   * A quantity of 0 or less removes the brand from the basket instead of saving it.
   */
  private void updateBasketProduct(ProductCategory.ProductBrand brand) {
    BasketProduct basketProduct = toBasketProduct(brand);
    if (basketProduct.getQuantity() > 0) {
      saveBasketProduct(basketProduct);

    } else {
      deleteBasketProduct(basketProduct);

    }
  }

  /**
   * Sums quantity × last price over the basket of this store and order id. The compound += narrows
   * each running sum to int, so fractions are dropped as it goes. A load failure shows an empty
   * message.
   */
  private void refreshTotalPrice() {
    localDataSource.getBasketProductList(new ProgramDataSource.GetBasketProductListCallBack() {

      @Override
      public void onBasketProductListLoaded(List<BasketProduct> basketProductList) {
        int totalPrice = 0;
        for (int i = 0; i < basketProductList.size(); i++) {
          totalPrice += basketProductList.get(i).getQuantity() * FormatUtil.parseNumber(basketProductList.get(i).getLastPrice());
        }
        // The summed int is passed through FormatUtil.roundDownIntToHundred before it is shown.
        totalPriceListener.showMessage("" + FormatUtil.roundDownIntToHundred(totalPrice));
      }

      @Override
      public void onBasketProductListNotAvailable(String error) {
        totalPriceListener.showMessage("");
      }
    }, "" + storeId, orderId);
  }

  @Override
  public int getItemCount() {
    return brandList.size();
  }

  @Override
  public int getItemViewType(int position) {
    // Returns 1 when no "discount_percentage" exists or its last value is exactly "0", and 0
    // otherwise, so a value like "0.0" counts as type 0.
    List<MetaJSON> metaList = brandList.get(position).getMeta();
    String discountPercentage = "0";
    if (metaList != null) {
      for (MetaJSON metaJSON:metaList
      ) {
        if (metaJSON.getMeta_key().equals("discount_percentage")){
          discountPercentage = metaJSON.getMeta_value();
        }
      }
    }
    if (discountPercentage.equals("0"))
      return 1;
    else
      return 0;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
    // Both view types are bound the same way through BrandViewHolder.bind.
    if (getItemViewType(i) == 0) {
      ((BrandViewHolder) viewHolder).bind(brandList.get(i));
    } else {
      ((BrandViewHolder) viewHolder).bind(brandList.get(i));
    }
  }

  /**
   * Every row shares one click listener, which resolves the row through
   * recyclerView.getChildAdapterPosition.
   */
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
    View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_product_brand_price_order, viewGroup, false);
    view.setVisibility(View.VISIBLE);
    view.setOnClickListener(onItemClickListener);
    return new BrandViewHolder(view);
  }

  private final View.OnClickListener onItemClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      recyclerView.getChildAdapterPosition(v);
    }
  };
}
