/*
 * Queued update that sets the name column, which holds the page title, on the history row whose
 * url matches.
 */
package valnonix.apps.vd.database.dao;

import android.content.ContentValues;

import valnonix.apps.vd.database.dbqueue.op.UpdateOperation;

class HistoryUrlUpdateOperation extends UpdateOperation {
    
    public HistoryUrlUpdateOperation(String url, String title) {
      super(HistoryUrlUpdateOperation.class.getSimpleName(), "history", "url=?", url, nameValues(title));
    }
    
    private static ContentValues nameValues(String name) {
      ContentValues values = new ContentValues(1);
      values.put("name", name);
      return values;
    }
  }
