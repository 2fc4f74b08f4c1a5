/*
 * Supplies ViewPager pages that each show one remote image from the URL array given at
 * construction, with a progress bar while the image loads. getCount sets how many pages exist.
 * instantiateItem inflates a page, adds it to the container and returns that page view itself as
 * its key. So isViewFromObject compares by identity, and destroyItem removes that same view.
 */
package app.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.viewpager.widget.PagerAdapter;

import com.fennonor.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class AdPagerAdapter extends PagerAdapter {

  Context context;
  LayoutInflater inflater;
  /**
   * May be null; getCount then reports no pages, so instantiateItem is not asked for one.
   */
  String[] imageUrls;

  public AdPagerAdapter(Context context, String[] imageUrlStrings) {
    this.context = context;
    inflater = (LayoutInflater) context
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    Log.d("AdPagerAdapter", "AdPagerAdapter: imageUrlStrings : " + ((
        imageUrlStrings == null) ? "null" : "" + imageUrlStrings.length));
    this.imageUrls = imageUrlStrings;
  }

  @Override
  public int getCount() {
    return (imageUrls == null) ? 0 : imageUrls.length;
  }

  @Override
  public boolean isViewFromObject(View view, Object object) {
    return view == object;
  }

  @Override
  public Object instantiateItem(ViewGroup container, int position) {
    View itemView = inflater.inflate(R.layout.pager_item, container,
        false);
    ImageView imageView = itemView.findViewById(R.id.imageView);

    final ProgressBar progressBar = itemView
        .findViewById(R.id.progressBar);

    // Guards an empty array, and the position is taken to be below getCount. Spaces in a URL are
    // encoded as %20 before loading, so "a b.jpg" is requested as "a%20b.jpg".
    if (imageUrls.length > 0) {
      Log.d("AdPagerAdapter", "instantiateItem: mImageUrlStrings[position] = " + imageUrls[position]);
      progressBar.setVisibility(View.VISIBLE);

      Picasso.with(context)
          .load(imageUrls[position].replaceAll(" ", "%20"))
          .fit()
          .centerCrop()
          .into(imageView, new Callback() {
            // The bar is hidden on both success and error, so a failed load leaves an empty image
            // rather than a spinner.
            @Override
            public void onSuccess() {
              if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
              }
            }

            @Override
            public void onError() {
              if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
              }
            }
          });
    }

    (container).addView(itemView);
    return itemView;
  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object object) {
    container.removeView((View) object);
  }

}
