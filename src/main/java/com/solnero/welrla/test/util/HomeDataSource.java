/*
 * Builds a new list of four fixed stories on every call, so a caller may change its copy without
 * affecting later calls; nothing is read from disk or network.
 */
package com.solnero.welrla.test.util;

import com.solnero.welrla.test.entity.HomeModel;

import java.util.ArrayList;
import java.util.List;

/** The built-in idiom stories of the second tab; each story's content is its text. */
public class HomeDataSource {

    public static List<HomeModel> getStoryList() {
        List<HomeModel> list = new ArrayList<>();
        // The arguments are the title, a one-line meaning, the story text, and a final 2 that all
        // four entries share.
        list.add(new HomeModel("守株待兔", "比喻死守经验，不知变通。",
                "宋国有个农夫，一天看见一只兔子撞在田边的树桩上死了，他白捡了一只兔子。从此他放下农具，天天守在树桩旁，等着再有兔子撞上来。兔子再也没有来，他的田却荒了。", 2));
        list.add(new HomeModel("画蛇添足", "比喻做多余的事，反而不恰当。",
                "几个人比赛在地上画蛇，先画完的人可以喝一壶酒。有一个人最先画好，见别人还没画完，就给蛇添上了脚。另一个人画完后说：蛇本来没有脚。于是把酒拿去喝了。", 2));
        list.add(new HomeModel("亡羊补牢", "比喻出了问题以后及时补救，还不算晚。",
                "有个人的羊圈破了个洞，夜里狼叼走了一只羊。邻居劝他修好羊圈，他不听。第二天羊又少了一只，他这才赶紧把羊圈修好，以后再也没有丢过羊。", 2));
        list.add(new HomeModel("刻舟求剑", "比喻拘泥成法，不懂得随着情况的变化而改变看法。",
                "有个楚国人坐船过江，他的剑掉进了水里。他在船边刻了一个记号，说：剑是从这里掉下去的。船停下后，他从刻记号的地方下水找剑，当然找不到。", 2));
        return list;
    }
}
