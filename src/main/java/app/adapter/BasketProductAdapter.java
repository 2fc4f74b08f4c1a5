/*
 * Shows the products of a basket in a RecyclerView, one row per BasketProduct in the list passed
 * in. onCreateViewHolder inflates a checkout row and attaches the shared click listener.
 * onBindViewHolder hands the product at that position to the holder's bind, which fills the title,
 * brand, formatted price, formatted quantity, unit, and an image loaded by product id. The list is
 * read directly, so changes to it show up only after the adapter is notified.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.FormatUtil;

import com.fennonor.R;
import com.fennonor.data.model.BasketProduct;
import com.fennonor.data.source.local.ProgramLocalDataSource;
import com.squareup.picasso.Picasso;

import java.util.List;

public class BasketProductAdapter extends
    RecyclerView.Adapter {

  List<BasketProduct> products;
  Context context;
  RecyclerView recyclerView;
  private ProgramLocalDataSource localDataSource;

  public BasketProductAdapter(RecyclerView recyclerView, Context context, List<BasketProduct> products) {
    this.localDataSource = new ProgramLocalDataSource(context);
    this.products = products;
    this.context = context;
    this.recyclerView = recyclerView;
  }

  private String formatPrice(String price) {
    return FormatUtil.formatNumberString(price);
  }

  @Override
  public int getItemCount() {
    return products.size();
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // Every holder comes from onCreateViewHolder as a BasketProductViewHolder, so the cast holds.
    BasketProductViewHolder basketProductViewHolder = (BasketProductViewHolder) holder;
    BasketProduct product = products.get(position);
    basketProductViewHolder.bind(product);
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(
        R.layout.row_product_checkout, parent, false);
    // All rows share one listener, which passes the clicked row view to
    // recyclerView.getChildAdapterPosition.
    view.setOnClickListener(itemClickListener);
    return new BasketProductViewHolder(view);
  }

  private class BasketProductViewHolder extends RecyclerView.ViewHolder {

    TextView titleView;
    TextView brandView;
    TextView priceView;
    TextView unitView;
    TextView quantityView;

    ImageView imageView;

    private void bindBrand(String brandName) {
      // Treats both a null brand and the literal text "null" as missing and clears the field, so a
      // recycled row never keeps the previous product's brand.
      if (brandName != null && !brandName.equals("null")) {
        brandView.setText(brandName);
      } else {
        brandView.setText("");
      }
    }

    private void bindPrice(String price) {
      priceView.setText(price);
    }

    private void bindImage(BasketProduct product) {
      // The URL is built from the product id plus a trailing path segment 100, so it is never
      // empty and the random-colour branch below is not reached.
      String imageUrl =
          "http://core.shop.example/api/v3/store/product-image/"
              + product.getProductId() + "/100";

      if (imageView != null) {
        // Any exception from building or starting the request is printed, and the row is left
        // without an image.
        try {
          if (!imageUrl.equals("")) {
            Picasso.with(context).load(imageUrl.replaceAll(" ", "%20")).fit().centerCrop().into(imageView);
          } else {
            imageView.setBackgroundColor(FormatUtil.randomColor());
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }

    private void bindQuantity(String quantity) {
      quantityView.setText(FormatUtil.formatDecimalString(quantity));
    }

    private void bindTitle(String title) {
      titleView.setText(title);
    }

    private void bindUnit(String unitWeight) {
      unitView.setText(unitWeight);
    }

    public void bind(BasketProduct product) {
      bindTitle(product.getProductName());
      bindBrand(product.getBrandName());
      bindPrice(formatPrice(product.getLastPrice()));
      // Concatenating with an empty string turns the quantity into text before
      // FormatUtil.formatDecimalString formats it.
      bindQuantity(product.getQuantity() + "");
      bindUnit(product.getUnitWeight());
      bindImage(product);
    }

    /**
     * Looks up each row view once, so bind only sets values on recycled rows.
     */
    private BasketProductViewHolder(View itemView) {
      super(itemView);

      titleView = itemView.findViewById(R.id.textview_product_title);
      brandView = itemView.findViewById(R.id.textview_brand);
      priceView = itemView.findViewById(R.id.textview_product_price);
      unitView = itemView.findViewById(R.id.textview_product_unit);
      quantityView = itemView.findViewById(R.id.textview_product_quantity);
      imageView = itemView.findViewById(R.id.imageview_item);
    }
  }

  private final View.OnClickListener itemClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      recyclerView.getChildAdapterPosition(v);
    }
  };
}
