/**
 * The game's data: texts, items, opponents and rewards. itemOwned and difficultyUnlocked change
 * in play and are saved by GameData.
 */
public final class GameConfig
{

    /**
     * Loading tips, one picked at random for each loading screen.
     */
    String[] tips = {
        "\u8fde\u7eed\u70b9\u51fb5\u952e\u53ef\u4ee5\u6253\u51fa\u6700\u591a4\u6b21\u8fde\u51fb\u3002",
        "\u8840\u91cf\u53d8\u7ea2\u65f6\u63090\u952e\u53ef\u4ee5\u91ca\u653e\u8d85\u5fc5\u6740\u6280\u3002",
        "\u5feb\u901f\u70b9\u51fb4+4\u62166+6\u53ef\u4ee5\u8dd1\u52a8\u548c\u6025\u9000\u3002",
        "\u5728\u5546\u5e97\u8d2d\u4e70\u6b66\u5668\u548c\u9970\u54c1\u53ef\u4ee5\u63d0\u5347\u4eba\u7269\u80fd\u529b\u3002",
        "\u6253\u4e2d\u5bf9\u624b\u548c\u88ab\u5bf9\u624b\u6253\u4e2d\u90fd\u4f1a\u589e\u52a0\u6c14\u69fd\u3002"
    };

    /**
     * Marquee text of the ten main-menu entries, in menu order.
     */
    String[] modeDescriptions = {
        "\u5267\u60c5\u6a21\u5f0f\uff1a\u4e0e\u897f\u6e38\u4f17\u5996\u9010\u4e00\u5bf9\u51b3\uff0c\u901a\u5173\u53ef\u5f00\u542f\u66f4\u9ad8\u96be\u5ea6\u3002",
        "\u5bf9\u6218\u6a21\u5f0f\uff1a\u81ea\u9009\u53cc\u65b9\u4eba\u7269\u548c\u573a\u666f\uff0c\u4e00\u51b3\u80dc\u8d1f\u3002",
        "\u6311\u6218\u6a21\u5f0f\uff1a\u8fde\u7eed\u6311\u6218\u6240\u6709\u5bf9\u624b\uff0c\u51fb\u8d25\u8d8a\u591a\u5956\u52b1\u8d8a\u591a\u3002",
        "\u4efb\u52a1\u6a21\u5f0f\uff1a\u5b8c\u6210\u5404\u79cd\u4efb\u52a1\uff0c\u83b7\u5f97\u4e30\u539a\u7684\u5956\u52b1\u3002",
        "\u5546\u5e97\uff1a\u7528\u94f6\u4e24\u8d2d\u4e70\u6b66\u5668\u548c\u9970\u54c1\u3002",
        "\u6392\u884c\u699c\uff1a\u67e5\u770b\u5267\u60c5\u6a21\u5f0f\u7684\u6700\u9ad8\u5f97\u5206\u3002",
        "\u6e38\u620f\u8bbe\u7f6e\uff1a\u8c03\u8282\u97f3\u4e50\u7684\u97f3\u91cf\u3002",
        "\u6e38\u620f\u5e2e\u52a9\uff1a\u64cd\u4f5c\u4ecb\u7ecd\uff0c\u6e38\u620f\u89c4\u5219\u548c\u89d2\u8272\u4ecb\u7ecd\u3002",
        "\u6e38\u620f\u5173\u4e8e\uff1a\u6e38\u620f\u7684\u76f8\u5173\u4fe1\u606f\u3002",
        "\u9000\u51fa\u6e38\u620f\u3002"
    };

    /**
     * Marquee text of the difficulty screen, indexed by menuMode: 0 story, 1 versus.
     */
    String[] difficultyHints = {
        "\u9009\u62e9\u5267\u60c5\u6a21\u5f0f\u7684\u96be\u5ea6\uff0c\u901a\u5173\u666e\u901a\u96be\u5ea6\u5f00\u542f\u56f0\u96be\u96be\u5ea6\uff0c\u901a\u5173\u56f0\u96be\u96be\u5ea6\u5f00\u542f\u6781\u96be\u96be\u5ea6\u3002",
        "\u9009\u62e9\u5bf9\u6218\u6a21\u5f0f\u7684\u96be\u5ea6\uff0c\u96be\u5ea6\u8d8a\u9ad8\u5bf9\u624b\u8d8a\u5f3a\uff0c\u5956\u52b1\u4e5f\u8d8a\u591a\u3002"
    };

    /**
     * Item names. Items 0..29 are weapons, hero h owning h*5..h*5+4; 30..53 are accessories for all.
     */
    String[] itemNames = {
        "\u6728\u68cd",
        "\u94c1\u68cd",
        "\u9554\u94c1\u68cd",
        "\u5b9a\u6d77\u795e\u9488",
        "\u5982\u610f\u91d1\u7b8d\u68d2",
        "\u624b\u67aa",
        "\u53cc\u7ba1\u67aa",
        "\u673a\u5173\u67aa",
        "\u706b\u7130\u67aa",
        "\u767d\u9f99\u70ae",
        "\u9aa8\u722a",
        "\u94c1\u722a",
        "\u94a2\u722a",
        "\u6bd2\u722a",
        "\u70bc\u72f1\u722a",
        "\u94c1\u5251",
        "\u94a2\u5251",
        "\u9752\u950b\u5251",
        "\u5b9d\u5251",
        "\u4e03\u661f\u5251",
        "\u7eb8\u4f1e",
        "\u7ef8\u4f1e",
        "\u82b1\u4f1e",
        "\u7075\u4f1e",
        "\u5b9d\u4f1e",
        "\u84b2\u6247",
        "\u7fbd\u6247",
        "\u94c1\u6247",
        "\u706b\u6247",
        "\u82ad\u8549\u6247",
        "\u94dc\u62a4\u7b26",
        "\u94dc\u6212\u6307",
        "\u94dc\u624b\u956f",
        "\u94dc\u9879\u94fe",
        "\u94dc\u9774\u5b50",
        "\u94f6\u62a4\u7b26",
        "\u94f6\u6212\u6307",
        "\u94f6\u624b\u956f",
        "\u94f6\u9879\u94fe",
        "\u94f6\u9774\u5b50",
        "\u91d1\u62a4\u7b26",
        "\u91d1\u6212\u6307",
        "\u91d1\u624b\u956f",
        "\u91d1\u9879\u94fe",
        "\u91d1\u9774\u5b50",
        "\u7389\u62a4\u7b26",
        "\u7389\u6212\u6307",
        "\u7389\u624b\u956f",
        "\u7389\u9879\u94fe",
        "\u7389\u9774\u5b50",
        "\u795e\u62a4\u7b26",
        "\u795e\u6212\u6307",
        "\u795e\u624b\u956f",
        "\u795e\u9879\u94fe"
    };

    /**
     * What each item gives: weapon h*5+k attack +k+1, accessory 30+a stat a%5 by a/5+1, as Fighter applies it.
     */
    String[] itemDescriptions = {
        "\u5b59\u609f\u7a7a\u4e13\u7528\u6b66\u5668\uff0c\u653b\u51fb+1",
        "\u5b59\u609f\u7a7a\u4e13\u7528\u6b66\u5668\uff0c\u653b\u51fb+2",
        "\u5b59\u609f\u7a7a\u4e13\u7528\u6b66\u5668\uff0c\u653b\u51fb+3",
        "\u5b59\u609f\u7a7a\u4e13\u7528\u6b66\u5668\uff0c\u653b\u51fb+4",
        "\u5b59\u609f\u7a7a\u4e13\u7528\u6b66\u5668\uff0c\u653b\u51fb+5",
        "\u5510\u50e7\u4e13\u7528\u6b66\u5668\uff0c\u653b\u51fb+1",
        "\u5510\u50e7\u4e13\u7528\u6b66\u5668\uff0c\u653b\u51fb+2",
        "\u5510\u50e7\u4e13\u7528\u6b66\u5668\uff0c\u653b\u51fb+3",
        "\u5510\u50e7\u4e13\u7528\u6b66\u5668\uff0c\u653b\u51fb+4",
        "\u5510\u50e7\u4e13\u7528\u6b66\u5668\uff0c\u653b\u51fb+5",
        "\u767d\u9aa8\u7cbe\u4e13\u7528\u6b66\u5668\uff0c\u653b\u51fb+1",
        "\u767d\u9aa8\u7cbe\u4e13\u7528\u6b66\u5668\uff0c\u653b\u51fb+2",
        "\u767d\u9aa8\u7cbe\u4e13\u7528\u6b66\u5668\uff0c\u653b\u51fb+3",
        "\u767d\u9aa8\u7cbe\u4e13\u7528\u6b66\u5668\uff0c\u653b\u51fb+4",
        "\u767d\u9aa8\u7cbe\u4e13\u7528\u6b66\u5668\uff0c\u653b\u51fb+5",
        "\u91d1\u89d2\u5927\u738b\u4e13\u7528\u6b66\u5668\uff0c\u653b\u51fb+1",
        "\u91d1\u89d2\u5927\u738b\u4e13\u7528\u6b66\u5668\uff0c\u653b\u51fb+2",
        "\u91d1\u89d2\u5927\u738b\u4e13\u7528\u6b66\u5668\uff0c\u653b\u51fb+3",
        "\u91d1\u89d2\u5927\u738b\u4e13\u7528\u6b66\u5668\uff0c\u653b\u51fb+4",
        "\u91d1\u89d2\u5927\u738b\u4e13\u7528\u6b66\u5668\uff0c\u653b\u51fb+5",
        "\u5ae6\u5a25\u4e13\u7528\u6b66\u5668\uff0c\u653b\u51fb+1",
        "\u5ae6\u5a25\u4e13\u7528\u6b66\u5668\uff0c\u653b\u51fb+2",
        "\u5ae6\u5a25\u4e13\u7528\u6b66\u5668\uff0c\u653b\u51fb+3",
        "\u5ae6\u5a25\u4e13\u7528\u6b66\u5668\uff0c\u653b\u51fb+4",
        "\u5ae6\u5a25\u4e13\u7528\u6b66\u5668\uff0c\u653b\u51fb+5",
        "\u725b\u9b54\u738b\u4e13\u7528\u6b66\u5668\uff0c\u653b\u51fb+1",
        "\u725b\u9b54\u738b\u4e13\u7528\u6b66\u5668\uff0c\u653b\u51fb+2",
        "\u725b\u9b54\u738b\u4e13\u7528\u6b66\u5668\uff0c\u653b\u51fb+3",
        "\u725b\u9b54\u738b\u4e13\u7528\u6b66\u5668\uff0c\u653b\u51fb+4",
        "\u725b\u9b54\u738b\u4e13\u7528\u6b66\u5668\uff0c\u653b\u51fb+5",
        "\u9970\u54c1\uff0c\u4f53\u529b+1",
        "\u9970\u54c1\uff0c\u653b\u51fb+1",
        "\u9970\u54c1\uff0c\u8303\u56f4+1",
        "\u9970\u54c1\uff0c\u6280\u80fd+1",
        "\u9970\u54c1\uff0c\u901f\u5ea6+1",
        "\u9970\u54c1\uff0c\u4f53\u529b+2",
        "\u9970\u54c1\uff0c\u653b\u51fb+2",
        "\u9970\u54c1\uff0c\u8303\u56f4+2",
        "\u9970\u54c1\uff0c\u6280\u80fd+2",
        "\u9970\u54c1\uff0c\u901f\u5ea6+2",
        "\u9970\u54c1\uff0c\u4f53\u529b+3",
        "\u9970\u54c1\uff0c\u653b\u51fb+3",
        "\u9970\u54c1\uff0c\u8303\u56f4+3",
        "\u9970\u54c1\uff0c\u6280\u80fd+3",
        "\u9970\u54c1\uff0c\u901f\u5ea6+3",
        "\u9970\u54c1\uff0c\u4f53\u529b+4",
        "\u9970\u54c1\uff0c\u653b\u51fb+4",
        "\u9970\u54c1\uff0c\u8303\u56f4+4",
        "\u9970\u54c1\uff0c\u6280\u80fd+4",
        "\u9970\u54c1\uff0c\u901f\u5ea6+4",
        "\u9970\u54c1\uff0c\u4f53\u529b+5",
        "\u9970\u54c1\uff0c\u653b\u51fb+5",
        "\u9970\u54c1\uff0c\u8303\u56f4+5",
        "\u9970\u54c1\uff0c\u6280\u80fd+5"
    };

    /**
     * Shop prices in silver. Each hero's first weapon is free and owned from the start.
     */
    int[] itemPrices = {
        0, 1000, 2000, 4000, 8000, 0, 1000, 2000, 4000, 8000,
        0, 1000, 2000, 4000, 8000, 0, 1000, 2000, 4000, 8000,
        0, 1000, 2000, 4000, 8000, 0, 1000, 2000, 4000, 8000,
        600, 600, 600, 600, 600, 1200, 1200, 1200, 1200, 1200,
        1800, 1800, 1800, 1800, 1800, 2400, 2400, 2400, 2400, 2400,
        3000, 3000, 3000, 3000
    };

    /**
     * 1 marks an owned item. The equip screen needs at least one owned item per hero.
     */
    byte[] itemOwned = {
        1, 0, 0, 0, 0, 1, 0, 0, 0, 0,
        1, 0, 0, 0, 0, 1, 0, 0, 0, 0,
        1, 0, 0, 0, 0, 1, 0, 0, 0, 0,
        0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
        0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
        0, 0, 0, 0
    };

    /**
     * Story mode opponent of each level, at most 10 levels.
     */
    byte[] storyOpponents = {
        2, 1, 3, 4, 5
    };

    /**
     * Challenge mode opponents in order, at most 10.
     */
    byte[] challengeOpponents = {
        0, 1, 2, 3, 4, 5
    };

    /**
     * Task list; each task is one fight against taskOpponents[i].
     */
    String[] taskDescriptions = {
        "\u51fb\u8d25\u5510\u50e7\uff0c1\u661f\u4efb\u52a1\u3002",
        "\u51fb\u8d25\u767d\u9aa8\u7cbe\uff0c1\u661f\u4efb\u52a1\u3002",
        "\u51fb\u8d25\u91d1\u89d2\u5927\u738b\uff0c2\u661f\u4efb\u52a1\u3002",
        "\u51fb\u8d25\u5b59\u609f\u7a7a\uff0c2\u661f\u4efb\u52a1\u3002",
        "\u51fb\u8d25\u5ae6\u5a25\uff0c3\u661f\u4efb\u52a1\u3002",
        "\u51fb\u8d25\u725b\u9b54\u738b\uff0c3\u661f\u4efb\u52a1\u3002",
        "\u51fb\u8d25\u767d\u9aa8\u7cbe\uff0c4\u661f\u4efb\u52a1\u3002",
        "\u51fb\u8d25\u725b\u9b54\u738b\uff0c5\u661f\u4efb\u52a1\u3002"
    };

    /**
     * Stars of each task: the opponent grows stronger with them.
     */
    byte[] taskStars = {
        1, 1, 2, 2, 3, 3, 4, 5
    };

    /**
     * Opponent of each task.
     */
    byte[] taskOpponents = {
        1, 2, 3, 0, 4, 5, 2, 5
    };

    /**
     * Task rewards, row isMaleChar ? 0 : 1.
     */
    int[][] taskRewards = {
        { 300, 400, 600, 700, 1000, 1200, 1600, 2000 },
        { 300, 400, 600, 700, 1000, 1200, 1600, 2000 }
    };

    /**
     * Story clear reward by difficulty, row isMaleChar ? 0 : 1.
     */
    int[][] storyRewards = {
        { 1000, 2000, 4000, 8000 },
        { 1000, 2000, 4000, 8000 }
    };

    /**
     * Versus win reward by difficulty, row isMaleChar ? 0 : 1.
     */
    int[][] versusRewards = {
        { 100, 200, 400, 800 },
        { 100, 200, 400, 800 }
    };

    /**
     * Reward for each beaten challenge opponent, row isMaleChar ? 0 : 1.
     */
    int[][] challengeRewards = {
        { 200, 300, 400, 600, 800, 1000 },
        { 200, 300, 400, 600, 800, 1000 }
    };

    /**
     * Flags for the hard (0) and very hard (1) difficulties, set by clearing story mode.
     */
    byte[] difficultyUnlocked = {
        0, 0
    };
}
