package valnonix.apps.vd.database.cache;

import java.util.Comparator;

import valnonix.apps.vd.model.HistoryItem;

/**
 * A comparator that compares HistoryItem objects by their position.
 */
final class PositionComparator implements Comparator<HistoryItem> {

    @Override
    public final int compare(HistoryItem lhs, HistoryItem rhs) {
        // Subtraction can overflow for positions far apart in sign; equal positions return 0.
        return lhs.getPosition() - rhs.getPosition();
    }
}
