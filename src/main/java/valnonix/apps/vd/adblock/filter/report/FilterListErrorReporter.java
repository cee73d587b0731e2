package valnonix.apps.vd.adblock.filter.report;

import android.content.Intent;

import valnonix.apps.vd.adblock.util.AdblockMessages;
import valnonix.apps.vd.application.MyApplication;

/**
 * Tells the app that a downloaded filter list did not parse; MasterActivity's receiver shows the
 * error while the app is in the foreground.
 */
public class FilterListErrorReporter {

  public final void report(String listName, String url) {
    // The action must match the one MasterActivity's receiver listens for, and the extra key must
    // match the key it reads.
    Intent intent = new Intent(AdblockMessages.MSG_PARSING_ERROR);
    intent.putExtra("ADBLOCK_PARSING_ERROR_MSG_FILTER_NAME_PARAM", listName);
    MyApplication.getInstance().sendBroadcast(intent);
  }
}
