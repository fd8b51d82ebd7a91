package com.brareza.namirakala;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brareza.namirakala.adapters.MessageListAdapter;
import com.brareza.namirakala.adapters.SubPagesAdapter;
import com.brareza.namirakala.items.MessageItem;
import com.brareza.namirakala.items.ResultItem;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;

/** The adapters that no screen of this code uses yet, in a screen of the app as their callers would use them. */
public class UnusedAdaptersTest extends ShopTest {

    static RecyclerView list(Activity host, RecyclerView.Adapter<?> adapter) {
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        list.setAdapter(adapter);
        host.setContentView(list);
        settle();
        return list;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void messageRowsShowTheirImageOnlyWhenOneLoadsAndReportTaps() {
        String[] tapped = new String[3];
        ArrayList<MessageItem> messages = new ArrayList<>(Arrays.asList(
                new MessageItem("7", "تخفیف", "تا فردا", "http://localhost:8765/images/m7.png", "http://localhost:8765/page/1"),
                new MessageItem("8", "سفارش", "ارسال شد", "", "")));
        Activity host = Robolectric.setupActivity(ContactUs.class);
        MessageListAdapter adapter = new MessageListAdapter(messages, host, (url, id, title) -> {
            tapped[0] = url;
            tapped[1] = id;
            tapped[2] = title;
        });
        RecyclerView list = list(host, adapter);
        View first = list.getChildAt(0);
        assertEquals("تخفیف", text(first, R.id.title));
        assertEquals("تا فردا", text(first, R.id.message));
        waitFor(() -> first.findViewById(R.id.thumb_image).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.thumb_image).getVisibility());

        list.getChildAt(1).performClick();
        assertEquals(Arrays.asList("", "8", "سفارش"), Arrays.asList(tapped));
        adapter.addItems(Arrays.asList(new MessageItem("9", "خوش آمدید", "", "", "")));
        settle();
        assertEquals(3, messages.size());
        assertEquals("خوش آمدید", text(list.getChildAt(2), R.id.title));

        // A row reused for a message without an image while the previous message's image still loads shows none.
        messages.add(new MessageItem("10", "تازه‌ها", "", "http://localhost:8765/images/m10.png", ""));
        RecyclerView.Adapter rows = adapter;
        RecyclerView.ViewHolder row = rows.createViewHolder(list, 0);
        rows.bindViewHolder(row, 3);
        rows.bindViewHolder(row, 1);
        ImageView image = row.itemView.findViewById(R.id.thumb_image);
        imageLoadEnded(image);
        assertEquals(View.GONE, image.getVisibility());
    }

    @Test
    public void subPageRowsBeginWithAHeadingThatIgnoresTaps() {
        String[] tapped = new String[2];
        ArrayList<ResultItem> pages = new ArrayList<>(Arrays.asList(new ResultItem("گوشی موبایل", "1"), new ResultItem("سامسونگ", "11")));
        Activity host = Robolectric.setupActivity(ContactUs.class);
        SubPagesAdapter adapter = new SubPagesAdapter(pages, host, (title, id) -> {
            tapped[0] = title;
            tapped[1] = id;
        });
        RecyclerView list = list(host, adapter);
        TextView heading = list.getChildAt(0).findViewById(R.id.item_text);
        TextView row = list.getChildAt(1).findViewById(R.id.item_text);
        assertEquals(13f, heading.getTextSize() / heading.getResources().getDisplayMetrics().scaledDensity, 0.01);
        assertEquals(12f, row.getTextSize() / row.getResources().getDisplayMetrics().scaledDensity, 0.01);
        list.getChildAt(0).performClick();
        assertNull(tapped[0]);
        list.getChildAt(1).performClick();
        assertEquals("سامسونگ", tapped[0]);
        assertEquals("11", tapped[1]);
        adapter.addItems(Arrays.asList(new ResultItem("شیائومی", "12")));
        settle();
        assertEquals(3, list.getAdapter().getItemCount());
    }
}
