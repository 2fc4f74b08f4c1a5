package resources;

import com.fennonor.R;

/**
 * Holds a single resource id.
 */
public final class ResourceIds {

   /**
    * Same id the theme picker binds to its first theme card layout.
    */
   public static final int resourceId = R.id.layout_theme_1;
}
