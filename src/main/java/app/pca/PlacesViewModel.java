/*
 * Walks the place tree one level at a time. selectPlace fills the province, then the city, then
 * the district, and areas is recomputed whenever the tree, the province or the city changes. The
 * exposed list is the provinces while none is chosen, then the chosen province's children until a
 * city is chosen, then that city's children.
 */
package app.pca;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.List;

/**
 * Picks a province, then a city, then a district from the place tree, one level at a time.
 * getAreas() holds the choices of the level that is still open.
 */
public class PlacesViewModel extends AndroidViewModel {
    private final LiveData<List<PlaceArea>> placeTree;
    private final MutableLiveData<PlaceArea> province = new MutableLiveData<>();
    private final MutableLiveData<PlaceArea> city = new MutableLiveData<>();
    private final MutableLiveData<PlaceArea> district = new MutableLiveData<>();
    private final MediatorLiveData<List<PlaceArea>> areas = new MediatorLiveData<>();

    public PlacesViewModel(@NonNull Application application) {
        super(application);
        placeTree = PlacesRepository.getInstance(application).placeTree;
        Observer<Object> update = new Observer<Object>() {
            @Override
            public void onChanged(@Nullable Object o) {
                updateAreas();
            }
        };
        // District is not a source, so choosing a district leaves the list on the city's
        // districts.
        areas.addSource(placeTree, update);
        areas.addSource(province, update);
        areas.addSource(city, update);
    }

    private void updateAreas() {
        PlaceArea p = province.getValue();
        PlaceArea c = city.getValue();
        List<PlaceArea> list;
        if (p == null) {
            list = placeTree.getValue();
        } else if (c == null) {
            list = p.children;
        } else {
            list = c.children;
        }
        areas.setValue(list);
    }

    public LiveData<List<PlaceArea>> getAreas() {
        return areas;
    }

    public LiveData<PlaceArea> getProvince() {
        return province;
    }

    public LiveData<PlaceArea> getCity() {
        return city;
    }

    public LiveData<PlaceArea> getDistrict() {
        return district;
    }

    /** Fills the first level that is still empty. */
    public void selectPlace(PlaceArea placeArea) {
        // Once a district is set, further calls replace it rather than moving deeper, and a
        // selection is not checked against the current list.
        if (province.getValue() == null) {
            province.setValue(placeArea);
        } else if (city.getValue() == null) {
            city.setValue(placeArea);
        } else {
            district.setValue(placeArea);
        }
    }

    /** Clears every level. */
    public void resetAll() {
        // Each setValue on city or province fires updateAreas, so this reset emits intermediate
        // lists before ending on the top-level provinces.
        district.setValue(null);
        city.setValue(null);
        province.setValue(null);
    }

    /** Clears the city and the district below it. */
    public void clearCity() {
        // Afterwards the list shows the chosen province's cities again.
        district.setValue(null);
        city.setValue(null);
    }

    public void clearDistrict() {
        district.setValue(null);
    }
}
