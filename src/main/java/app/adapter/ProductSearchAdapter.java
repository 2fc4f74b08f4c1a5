/*
 * Backs a searchable list with a CursorAdapter whose rows come from a SearchableProduct list
 * rather than from cursor columns. The constructor keeps the given list as the shown list and
 * copies it into allProducts as the unfiltered source. getFilter matches product names and brands
 * against the typed text, and publishResults swaps in the matching list. From then on, getCount,
 * getItem and bindView all work on the filtered list.
 */
package app.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;

import com.fennonor.R;
import com.fennonor.data.presentationmodel.SearchableProduct;

import java.util.ArrayList;
import java.util.List;

public class ProductSearchAdapter extends CursorAdapter {

  private List<SearchableProduct> products = new ArrayList<>();
  /**
   * Copy made once at construction. Filtering always searches this list, so narrowing and then
   * widening the query brings back earlier matches.
   */
  private List<SearchableProduct> allProducts;

  public ProductSearchAdapter(Context context, Cursor c, List<SearchableProduct> products) {
    super(context, c, false);
    this.products = products;
    allProducts = new ArrayList<>();
    allProducts.addAll(products);
  }

  @Override
  public void bindView(View view, Context context, Cursor cursor) {
    ProductSearchViewHolder holder = (ProductSearchViewHolder) view.getTag();
    // The cursor's position is used as an index into products, so the shown list and the cursor
    // positions must line up.
    holder.textView.setText(products.get(cursor.getPosition()).getProductName());
  }

  @Override
  public View newView(Context context, Cursor cursor, ViewGroup parent) {
    ProductSearchViewHolder holder = new ProductSearchViewHolder();

    LayoutInflater inflater = (LayoutInflater) context
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    View view = inflater.inflate(R.layout.row_text, parent, false);

    holder.textView = view.findViewById(R.id.textview_text);
    view.setTag(holder);

    return view;
  }

  @Override
  public int getCount() {
    return products.size();
  }

  @Override
  public Object getItem(int position) {
    // Positions past the end return null instead of throwing.
    if (position < products.size()) {
      return products.get(position);
    } else {
      return null;
    }
  }

  @Override
  public Filter getFilter() {
    return new Filter() {
      @Override
      protected FilterResults performFiltering(CharSequence constraint) {

        // A null constraint yields results with null values, which publishResults turns into an
        // empty list.
        if (constraint != null) {

          String str = constraint.toString();

          FilterResults oReturn = new FilterResults();
          String strPrefix = str.toString();

          // An empty query returns the whole unfiltered list.
          if (strPrefix == null || strPrefix.length() <= 0) {

            synchronized (this) {
              oReturn.values = allProducts;
              oReturn.count = allProducts.size();
            }

          } else {

            final List<SearchableProduct> values = new ArrayList();

            int size = allProducts.size();

            for (int counter = 0; counter < size; counter++) {

              // Case-sensitive substring match: "app" matches a product named "apple" or a brand
              // "happy", but not "Apple".
              if ((allProducts.get(counter).getProductName() != null
                  && allProducts.get(counter).getProductName()
                  .contains(strPrefix))
                  || (allProducts.get(counter).getBrandName() != null
                  && allProducts.get(counter).getBrandName()
                  .contains(strPrefix))) {
                values.add(allProducts.get(counter));
              }

            }

            oReturn.values = values;
            oReturn.count = values.size();

          }

          return oReturn;

        } else {

          return new FilterResults();
        }
      }

      @Override
      protected void publishResults(CharSequence constraint,
          FilterResults results) {

        // products may be the shared full list, so it is replaced rather than cleared
        products = new ArrayList<>();

        if (results.values != null) {
          products = (List<SearchableProduct>) results.values;
        }

        notifyDataSetChanged();
      }

    };
  }


  public class ProductSearchViewHolder {
    public TextView textView;
  }
}
