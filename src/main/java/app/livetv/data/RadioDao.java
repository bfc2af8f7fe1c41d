package app.livetv.data;

import androidx.lifecycle.r_2;

import com.jallelia.prasarbharati.models.radio.RadioResponseItem;

import kotlin.coroutines.c_2;

/**
 * Lookups and deletion match by key; insert and delete take a continuation.
 */
public interface RadioDao {
    Object deleteByKey(String key, c_2 continuation);

    r_2 observeByKey(String key);

    r_2 observeAll();

    Object insert(RadioResponseItem radioResponseItem, c_2 continuation);
}
