package app.pca;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One place of the province / city / district tree (PlacesRepository.placeTree).
 */
public class PlaceArea implements Serializable {
    public int id;
    public String name;
    public List<PlaceArea> children = new ArrayList<>();

    public PlaceArea(int id, String name) {
        this.id = id;
        this.name = name;
    }

    /** The direct child with this id, or null. */
    public PlaceArea findChild(int id) {
        for (PlaceArea child : children) {
            if (child.id == id) {
                return child;
            }
        }
        return null;
    }
}
