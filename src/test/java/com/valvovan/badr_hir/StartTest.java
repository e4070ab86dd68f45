/*
 * Starts the app and checks that it opens on the category list, with three categories and
 * "Sayings" in the first row.
 */
package com.valvovan.badr_hir;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class StartTest extends AppTest {

	@Test
	public void startOpensTheCategoryList() throws Exception {
		CategoriesActivity categories = start();
		RecyclerView list = (RecyclerView) categories.findViewById(R.id.recyclerView);
		assertEquals(3, list.getAdapter().getItemCount());
		assertEquals("Sayings", ((TextView) list.getChildAt(0).findViewById(R.id.tvTitle)).getText().toString());
	}
}
