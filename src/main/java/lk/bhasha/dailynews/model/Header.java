/*
 * Common serializable type for list rows; isSection separates section rows from the rest.
 */
package lk.bhasha.dailynews.model;

import java.io.Serializable;

public interface Header extends Serializable {
      public boolean isSection();
      public boolean equals(Object o);
}
