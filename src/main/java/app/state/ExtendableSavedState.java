/*
 * Saved view state that carries the parent's super state plus a map from string keys to Bundles.
 * writeToParcel writes the count, then all keys as a string array, then all Bundles as a typed
 * array in the same index order; the private parcel constructor reads them back in that order and
 * pairs them by index. CREATOR forwards the class loader when one is given and null otherwise.
 */
package app.state;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.collection.SimpleArrayMap;
import androidx.customview.view.AbsSavedState;

public class ExtendableSavedState extends AbsSavedState {
  /**
   * The loader-less overload passes null as the loader to the parcel constructor.
   */
  public static final Parcelable.Creator<ExtendableSavedState> CREATOR = new Parcelable.ClassLoaderCreator<ExtendableSavedState>() {
      public ExtendableSavedState createFromParcel(Parcel parcel) {
        return new ExtendableSavedState(parcel, null);
      }
      
      public ExtendableSavedState createFromParcel(Parcel parcel, ClassLoader loader) {
        return new ExtendableSavedState(parcel, loader);
      }
      
      public ExtendableSavedState[] newArray(int size) {
        return new ExtendableSavedState[size];
      }
    };
  
  /**
   * Public and mutable; callers put and read per-key Bundles directly.
   */
  public final SimpleArrayMap<String, Bundle> states;
  
  public ExtendableSavedState(Parcelable superState) {
    super(superState);
    this.states = new SimpleArrayMap();
  }
  
  private ExtendableSavedState(Parcel parcel, ClassLoader loader) {
    super(parcel, loader);
    // The count read first sizes both arrays, so it must equal what writeToParcel wrote.
    int i = parcel.readInt();
    String[] keys = new String[i];
    parcel.readStringArray(keys);
    Bundle[] bundles = new Bundle[i];
    parcel.readTypedArray(bundles, Bundle.CREATOR);
    // Presized to the count; a repeated key keeps the Bundle at the later index.
    this.states = new SimpleArrayMap(i);
    for (int index = 0; index < i; index++)
      this.states.put(keys[index], bundles[index]); 
  }
  
  public String toString() {
    StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append("ExtendableSavedState{");
    // The identity hash in hex tells instances apart in logs.
    stringBuilder.append(Integer.toHexString(System.identityHashCode(this)));
    stringBuilder.append(" states=");
    stringBuilder.append(this.states);
    stringBuilder.append("}");
    return stringBuilder.toString();
  }
  
  public void writeToParcel(Parcel parcel, int flags) {
    super.writeToParcel(parcel, flags);
    // Keys and values are copied by the same index, so keys[i] pairs with bundles[i] on reading;
    // an empty map writes a count of 0 and two empty arrays.
    int i = this.states.size();
    parcel.writeInt(i);
    String[] keys = new String[i];
    Bundle[] bundles = new Bundle[i];
    for (int index = 0; index < i; index++) {
      keys[index] = this.states.keyAt(index);
      bundles[index] = this.states.valueAt(index);
    } 
    parcel.writeStringArray(keys);
    // Read back by readTypedArray with Bundle.CREATOR in the constructor.
    parcel.writeTypedArray(bundles, 0);
  }
}
