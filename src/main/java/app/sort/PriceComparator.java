/*
 * Comparator for MerchandiseEntity that returns 0 for every pair, so a stable sort keeps the
 * existing order.
 */
package app.sort;

import com.elvelin.framework.entry.MerchandiseEntity;

import java.util.Comparator;

public class PriceComparator implements Comparator<MerchandiseEntity> {

    @Override
    public int compare(MerchandiseEntity e1, MerchandiseEntity e2) {
        return 0;
    }
}
