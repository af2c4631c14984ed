package app.ui.search;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One search the user made (table search_history): the text and when.
 */
@Entity(tableName = "search_history")
public class SearchHistory {

    @PrimaryKey(autoGenerate = true)
    public int shid;
    public String text;
    public long time;
}
