package app.pca;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import com.elvelin.framework.pca.PlatPlace;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selberix.rms.R;

import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The places of the address pickers, read once from the raw resource places.json: a flat list of
 * PlatPlace (area_id, parent_id, area_name; parent_id 0 for a province). placeTree holds the
 * provinces with their cities and districts once the list is read.
 */
public class PlacesRepository {
    private static PlacesRepository instance;

    public final MutableLiveData<List<PlaceArea>> placeTree = new MutableLiveData<>();
    private final Map<Integer, PlatPlace> places = new HashMap<>();
    private final Map<Integer, PlaceArea> areas = new HashMap<>();

    public static synchronized PlacesRepository getInstance(Context context) {
        if (instance == null) {
            instance = new PlacesRepository(context.getApplicationContext());
        }
        return instance;
    }

    private PlacesRepository(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                placeTree.postValue(load(context));
            }
        }, "places").start();
    }

    private synchronized List<PlaceArea> load(Context context) {
        List<PlatPlace> list = null;
        try (Reader reader = new InputStreamReader(context.getResources().openRawResource(R.raw.places), "UTF-8")) {
            list = new Gson().fromJson(reader, new TypeToken<List<PlatPlace>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<PlaceArea> roots = new ArrayList<>();
        if (list == null) {
            return roots;
        }
        for (PlatPlace place : list) {
            places.put(place.area_id, place);
            areas.put(place.area_id, new PlaceArea(place.area_id, place.area_name));
        }
        for (PlatPlace place : list) {
            PlaceArea area = areas.get(place.area_id);
            PlaceArea parent = areas.get(place.parent_id);
            if (parent == null) {
                roots.add(area);
            } else {
                parent.children.add(area);
            }
        }
        return roots;
    }

    /** The place of the tree with this id (any level), or null while the tree is not read. */
    public synchronized PlaceArea findAreaById(int id) {
        return areas.get(id);
    }

    /** The flat record with this id, or null. */
    public synchronized PlatPlace findPlaceById(int id) {
        return places.get(id);
    }
}
