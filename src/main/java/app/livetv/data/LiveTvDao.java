package app.livetv.data;

import androidx.lifecycle.r_2;

import com.jallelia.prasarbharati.models.home.ContentItem;

import java.util.List;

import kotlin.coroutines.c_2;

import runtime.KotlinUnit;

/**
 * Lookup and deletion match items by title, not by id.
 */
public interface LiveTvDao {
    Object deleteByTitle(String title, c_2<? super KotlinUnit> continuation);

    r_2<List<ContentItem>> getAll();

    r_2<ContentItem> getByTitle(String title);

    Object insert(ContentItem item, c_2<? super KotlinUnit> continuation);
}
