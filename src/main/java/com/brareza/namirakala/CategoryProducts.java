/*
 * Builds a title-and-grid screen in code, then asks LoadProducts for the products that itemSetting
 * filters, and fills the grid when the result comes back through GetProducts. The query is
 * GC.makeQuery over that same map, appended to the category_products_url string. The grid has no
 * adapter until the first successful callback, so it stays empty while loading and after a
 * failure.
 */
package com.brareza.namirakala;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brareza.namirakala.adapters.ProductHorizontalAdapter;
import com.brareza.namirakala.customclasses.GC;
import com.brareza.namirakala.customclasses.LoadProducts;
import com.brareza.namirakala.customviews.TypefacedTextView;
import com.brareza.namirakala.items.ProductThumbItem;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The products that itemSetting selects (page_id, brand_id or q), under pageTitle; a tap opens the
 * product's page.
 */
public class CategoryProducts extends AppBaseActivity implements LoadProducts.GetProductsI {

    RecyclerView productsView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HashMap<String, String> itemSetting = (HashMap<String, String>) getIntent().getSerializableExtra("itemSetting");
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TypefacedTextView(this);
        title.setText(getIntent().getStringExtra("pageTitle"));
        layout.addView(title);
        productsView = new RecyclerView(this);
        // Column count is the screen width from GC divided by the thumb width in pixels, using
        // integer division: 1080 / 300 gives 3, and the leftover 180 goes unused. A thumb wider
        // than the screen gives 0, which the next line raises to 1.
        int columns = GC.getScreenWidth(this) / (int) getResources().getDimension(R.dimen.product_thumb_width);
        productsView.setLayoutManager(new GridLayoutManager(this, Math.max(1, columns)));
        layout.addView(productsView);
        setContentView(layout);

        String url = getString(R.string.category_products_url) + GC.makeQuery(itemSetting);
        new LoadProducts(this, "product", url, itemSetting, 0, 0).execute();
    }

    @Override
    public void GetProducts(boolean success, int index, String currentUrl, ArrayList<ProductThumbItem> productsList, HashMap<String, String> homeItem, int position, String type, int setWidgets) {
        // On failure only a toast is shown, and the grid keeps whatever adapter it had.
        if (!success) {
            GC.makeToast(this, getString(R.string.connection_error));
            return;
        }
        // Each successful load installs a new adapter over the returned list. A tapped thumb opens
        // ProductPage with the thumb's page id as uniqueId and its title as productTitle.
        productsView.setAdapter(new ProductHorizontalAdapter(productsList, this, "normal", new ProductHorizontalAdapter.OnThumbClickInterface() {
            @Override
            public void onThumbClickListener(String pageId, String pageTitle, ImageView img) {
                Intent intent = new Intent(CategoryProducts.this, ProductPage.class);
                intent.putExtra("uniqueId", pageId);
                intent.putExtra("productTitle", pageTitle);
                startActivity(intent);
            }
        }, false));
    }
}
