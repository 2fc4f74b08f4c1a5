/*
 * Jackson data holder for a seller's store: an id, a name, a type and a category_id, plus a
 * product list whose elements reuse the product type nested in MyStoreJson. Unknown keys are
 * ignored on read.
 */
package com.fennonor.data.jsonmodel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SellerStoreJson {
  private String category_id;
  private int id;
  private String name;
  /**
   * Null, not empty, when the JSON omits product; Jackson builds each element through the nested
   * class's own mapping.
   */
  private List<MyStoreJson.MyStoreJsonProduct> product;
  private String type;

  public SellerStoreJson() {
  }

  public String getCategory_id() {
    return category_id;
  }

  public int getId() {
    return id;
  }

  public String getName() {
    return name;
  }

  public List<MyStoreJson.MyStoreJsonProduct> getProduct() {
    return product;
  }

  public String getType() {
    return type;
  }

  public void setCategory_id(String category_id) {
    this.category_id = category_id;
  }

  public void setId(int id) {
    this.id = id;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setProduct(List<MyStoreJson.MyStoreJsonProduct> product) {
    this.product = product;
  }

  public void setType(String type) {
    this.type = type;
  }
}
