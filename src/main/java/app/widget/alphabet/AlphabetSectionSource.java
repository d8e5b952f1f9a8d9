/*
 * Section indexer that also supplies the popup's column count, its own labels and a mapping from
 * label index to list position.
 */
package app.widget.alphabet;

import android.database.DataSetObserver;
import android.widget.SectionIndexer;

public interface AlphabetSectionSource extends SectionIndexer {
    int getColumnCount();
    void registerObserver(DataSetObserver observer);

    int getPositionForItem(int itemIndex);

    Object[] getIndexSections();
}
