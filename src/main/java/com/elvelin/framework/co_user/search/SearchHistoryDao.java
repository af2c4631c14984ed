package com.elvelin.framework.co_user.search;

import java.util.List;

import app.ui.search.SearchHistory;

/**
 * The searches kept in search_history, newest first.
 */
public interface SearchHistoryDao {

    List<SearchHistory> getAll();

    void insert(SearchHistory history);

    void deleteAll();
}
