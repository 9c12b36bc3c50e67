/*
 * Fills a TagListView from a "|"-separated string and checks the first tag; getInstance returns
 * one shared instance, created on first use.
 */
package com.oblania.utils;

import android.text.TextUtils;

import com.oblania.anada.R;
import com.view.tagview.Tag;
import com.view.tagview.TagListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TagSetUtil
{
	
    /**
     * 单例模式防止重复new
     */
    private static TagSetUtil utils;
    

    public static TagSetUtil getInstance()
    {
        if (utils == null)
        {
            utils = new TagSetUtil();
        }
        return utils;
    }

	public void setTag(String welfareIntroduction, TagListView tagView) {
		 // 初始化数据
        List<Tag> data = new ArrayList<Tag>();
        // 初始化福利
		if (!TextUtils.isEmpty(welfareIntroduction)) {
			// The pattern [|] matches a literal bar, because a bare | in a regex means
			// alternation; e.g. "A|B|C" gives three tags with A checked.
			String[] welfareStr = welfareIntroduction.split("[|]");
			List<String> tagsWelfare = Arrays.asList(welfareStr);
			for (int j = 0; j < tagsWelfare.size(); j++) {
				Tag t = new Tag();
				t.setTitle(tagsWelfare.get(j));
				if (j == 0)
					t.setChecked(true);
				data.add(t);
			}
			
			tagView.setTagViewTextColorRes(R.color.blue);
			tagView.setTagViewTextSize(12);
		}
        // Always called, so a null or empty string clears the view without applying the color and
        // size set above.
        tagView.setTags(data);
	}
}
