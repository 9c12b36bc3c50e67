/*
 * Turns a list of label strings into matching drawable resource ids so that labels can be shown as
 * pictures. getInstance returns a shared instance created on first use. toPicture walks the input
 * once, tests each element against every fixed label in turn and appends the id on a match.
 */
package com.oblania.utils;

import com.oblania.anada.R;

import java.util.ArrayList;
import java.util.List;

public class TextToPictureUtil
{
	
    /**
     * 单例模式防止重复new
     */
    private static TextToPictureUtil utils;
    

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static TextToPictureUtil getInstance()
    {
        if (utils == null)
        {
        	utils = new TextToPictureUtil();
        }
        return utils;
    }
    
    
    /**
	 * 根据文字描述,自动转换成对应图片
	 * */
	public List<Integer> toPicture(List<String> list) {
		// A new list on each call, filled in input order; an empty input gives an empty list.
		List<Integer> listImg = new ArrayList<Integer>();
			// The ifs have no else, so each element is tested against every label, but all the
			// labels differ, so an element adds at most one id.
			for (int i = 0; i < list.size(); i++) {

				// Matching is exact through equals, so surrounding spaces prevent a match, and a
				// null element throws NullPointerException here.
				if( list.get(i).equals("皮鞋"))
				{
					listImg.add(R.drawable.pixie);
				}
				// Example: the input "靴子", "x", "靴子" yields two xuezi ids, because unmatched
				// labels are dropped and repeats are kept.
				if( list.get(i).equals("靴子"))
				{
					listImg.add(R.drawable.xuezi);
				} 
				if( list.get(i).equals("运动鞋"))
				{
					listImg.add(R.drawable.yundongxie);
				} 
				if( list.get(i).equals("拖鞋"))
				{
					listImg.add(R.drawable.tuoxie);
				} 
				if( list.get(i).equals("球鞋"))
				{
					listImg.add(R.drawable.qiuxie);
				} 
				if( list.get(i).equals("休闲鞋"))
				{
					listImg.add(R.drawable.xiuxianxie);
				} 
				if( list.get(i).equals("凉鞋"))
				{
					listImg.add(R.drawable.liangxie);
				} 
				if( list.get(i).equals("帆布鞋"))
				{
					listImg.add(R.drawable.fanbuxie);
				} 
				if( list.get(i).equals("丝袜"))
				{
					listImg.add(R.drawable.siwa);
				} 
				if( list.get(i).equals("运动袜"))
				{
					listImg.add(R.drawable.yundongwa);
				} 
				if( list.get(i).equals("纯色棉袜"))
				{
					listImg.add(R.drawable.chunsemianwa);
				} 
				if( list.get(i).equals("花色棉袜"))
				{
					listImg.add(R.drawable.huasemianwa);
				} 
				if( list.get(i).equals("运动服"))
				{
					listImg.add(R.drawable.yundongfu);
				} 
				if( list.get(i).equals("休闲服"))
				{
					listImg.add(R.drawable.xiuxianfu);
				} 
				if( list.get(i).equals("正装"))
				{
					listImg.add(R.drawable.zhengzhuang);
				} 
				if( list.get(i).equals("制服"))
				{
					listImg.add(R.drawable.zhifu);
				} 
				if( list.get(i).equals("二次元"))
				{
					listImg.add(R.drawable.eryuanci);
				}
				
				// The result can be shorter than the input, so once any label is unknown the two
				// lists no longer line up by index.
				if( list.get(i).equals("眼镜"))
				{
					listImg.add(R.drawable.yanjing);
				}
				if( list.get(i).equals("肌肉"))
				{
					listImg.add(R.drawable.jirou);
				}
				if( list.get(i).equals("光脚"))
				{
					listImg.add(R.drawable.guangjiao);
				}
				if( list.get(i).equals("小腿"))
				{
					listImg.add(R.drawable.xiaotui);
				}
				if( list.get(i).equals("手"))
				{
					listImg.add(R.drawable.shou);
				}
				if( list.get(i).equals("纹身"))
				{
					listImg.add(R.drawable.wenshen);
				}
				if( list.get(i).equals("胡子"))
				{
					listImg.add(R.drawable.huzi);
				}
				if( list.get(i).equals("平角内裤"))
				{
					listImg.add(R.drawable.pingjiaoneiku);
				}
				if( list.get(i).equals("三角裤"))
				{
					listImg.add(R.drawable.sanjiaoku);
				}
				if( list.get(i).equals("丁字裤"))
				{
					listImg.add(R.drawable.dingziku);
				}
				if( list.get(i).equals("颜值"))
				{
					listImg.add(R.drawable.yanzhi);
				}
				if( list.get(i).equals("船袜"))
				{
					listImg.add(R.drawable.chuanwa);
				}
				if( list.get(i).equals("猴子"))
				{
					listImg.add(R.drawable.houzi);
				}
				if( list.get(i).equals("胶衣"))
				{
					listImg.add(R.drawable.jiaoyi);
				}
				if( list.get(i).equals("脚踝"))
				{
					listImg.add(R.drawable.jiaohuai);
				}
				if( list.get(i).equals("锦纶丝袜"))
				{
					listImg.add(R.drawable.jinlunsiwa);
				}
				if( list.get(i).equals("裤袜"))
				{
					listImg.add(R.drawable.kuwa);
				}
				if( list.get(i).equals("牛仔"))
				{
					listImg.add(R.drawable.niuzai);
				}
				if( list.get(i).equals("日系丝袜"))
				{
					listImg.add(R.drawable.rixisiwa);
				}
				if( list.get(i).equals("身体毛发"))
				{
					listImg.add(R.drawable.shentimaofa);
				}
				if( list.get(i).equals("绳艺"))
				{
					listImg.add(R.drawable.shengyi);
				}
				if( list.get(i).equals("小腹"))
				{
					listImg.add(R.drawable.xiaofu);
				}
				if( list.get(i).equals("熊"))
				{
					listImg.add(R.drawable.xiong);
				}
				if( list.get(i).equals("英伦丝袜"))
				{
					listImg.add(R.drawable.yinglunsiwa);
				}
				if( list.get(i).equals("足球袜"))
				{
					listImg.add(R.drawable.zuqiuwa);
				}
				if( list.get(i).equals("紧身衣"))
				{
					listImg.add(R.drawable.jinshenyi);
				}
				if( list.get(i).equals("面具"))
				{
					listImg.add(R.drawable.mianju);
				}
				if( list.get(i).equals("口罩"))
				{
					listImg.add(R.drawable.kouzhao);
				}
				if( list.get(i).equals("皮革"))
				{
					listImg.add(R.drawable.pige);
				}
				if( list.get(i).equals("手套"))
				{
					listImg.add(R.drawable.shoutao);
				}
				
			}
		
		// Because the list is freshly built, callers may change it without affecting later calls.
		return listImg;
	}
}
