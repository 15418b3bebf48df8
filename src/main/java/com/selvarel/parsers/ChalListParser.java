/*
 * Turns a JSON channel list into the shared category tables held in AppMain: kindKeys, the ordered
 * Kind list, and kindVals, which maps a kind name to its channels. parse builds them in a fixed
 * order: an "all" kind, one kind per distinct category, a favourites kind filled from the stored
 * FAV-LIST names, and a decoder kind with two fixed entries. It then restores the selected kind
 * and channel from the stored CUR-KIND and CUR-CHAL strings. The running channel count lives on
 * the ExActCls given to the constructor, so parse must not run after release.
 */
package com.selvarel.parsers;

import android.text.TextUtils;

import com.galroro.R;
import com.selvarel.ExActCls;
import com.selvarel.datas.Kind;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.garnonix.db.cls.TranslationDBMgr;
import com.garnonix.db.datas.TranslationEntry;
import com.garnonix.db.utils.TransUtils;
import com.rendara.utils.AppAdapter;
import com.rendara.utils.JsonHelper;
import com.rendara.utils.MLog;
import com.utils.AppMain;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import app.model.Channel;

import org.greenrobot.greendao.query.Query;

public class ChalListParser
{
    private final static String TAG= ChalListParser.class.getSimpleName();
    private ExActCls actCls=null;
    private ArrayList<Channel> allList=null;
    private List<StringBuilder> cnBuilders =new ArrayList<>(0);
    private List<StringBuilder> enBuilders =new ArrayList<>(0);
    private StringBuilder cnBuilder =new StringBuilder();
    private StringBuilder enBuilder =new StringBuilder();
    private Query<TranslationEntry> translationEntryQuery;
    private String dstLang=null;
    private TranslationDBMgr translationDBMgr=TranslationDBMgr.Ins();

    public ChalListParser(ExActCls actCls)
    {
        this.actCls=actCls;
        translationEntryQuery=translationDBMgr.getTranslationEntryQuery("","");
        dstLang= TransUtils.getDstLang(AppMain.getAppCtx(),"");
        MLog.d(TAG,"dstLang="+dstLang);
    }

    public void parse(String data)
    {
        // Empty input returns before anything is reset, so the previous tables stay in place.
        if(TextUtils.isEmpty(data))return;

        // This reset sits outside the try block, so a null actCls (after release) throws to the
        // caller instead of being caught.
        actCls.chalTotalNum=0;
        if(AppMain.kindVals!=null)AppMain.kindVals.clear();
        if(AppMain.kindKeys!=null)AppMain.kindKeys.clear();
        AppMain.kindVals=new LinkedHashMap<>();
        AppMain.kindKeys=new ArrayList<>();

        // The "all" kind is always index 0 and allList gets every channel; the fallback below
        // relies on this.
        Kind kAll=new Kind();
        kAll.setName(AppMain.getAppCtx().getString(R.string.all_tv));
        kAll.setShowName(kAll.getName());
        AppMain.kindKeys.add(kAll);
        allList=new ArrayList<>();
        AppMain.kindVals.put(kAll.getName(),allList);
        try
        {
            JsonElement jsonElement=JsonParser.parseString(data);
            if(jsonElement!=null)
            {
                // A root that is not a JSON object throws into the catch; a missing "data" array
                // just gives zero channels.
                JsonArray jsonArray = jsonElement.getAsJsonObject().getAsJsonArray("data");
                int len = jsonArray == null ? 0 : jsonArray.size();
                for (int i = 0; i < len; i++)
                {
                    JsonObject jsonObject = jsonArray.get(i).getAsJsonObject();
                    String category = JsonHelper.getAsString(jsonObject, "category");
                    String deco = JsonHelper.getAsString(jsonObject, "deco");
                    Channel channel = new Channel();
                    // name and url are required: if either key is absent, get returns null, the
                    // call throws, and the catch discards both tables.
                    channel.setName(jsonObject.get("name").getAsString());
                    channel.setShowName(makeTran(channel.getName()));
                    channel.setKind(category);
                    // deco is true only for the exact string "1".
                    channel.setDeco(!TextUtils.isEmpty(deco) && deco.equals("1"));
                    channel.setUrl(jsonObject.get("url").getAsString());
                    // Kinds are added in order of first appearance, looked up by name in kindVals (an
                    // empty category too). Duplicate categories share one list.
                    if (AppMain.kindVals.get(category) == null)
                    {
                        Kind kind = new Kind();
                        kind.setName(category);
                        kind.setShowName(makeTran(category));
                        AppMain.kindKeys.add(kind);
                        AppMain.kindVals.put(category, new ArrayList<Channel>());
                    }
                    // Numbers start at 1 and run across all categories in input order; the third
                    // channel in the input gets 3 whatever its category.
                    channel.setNum(++actCls.chalTotalNum);
                    AppMain.kindVals.get(category).add(channel);
                    allList.add(channel);
                }
            }

            // With no channels, kindKeys holds only the "all" kind and kindNum, kindIndex and the
            // other indexes are left unchanged.
            if(actCls.chalTotalNum>0)
            {
                Kind kSc=new Kind();
                kSc.setName(AppMain.getAppRes().getString(R.string.sc_tv));
                kSc.setShowName(kSc.getName());
                AppMain.kindVals.put(kSc.getName(),new ArrayList<>());
                AppMain.kindKeys.add(kSc);
                ArrayList<Channel> tmpList=AppMain.kindVals.get(kSc.getName());
                ArrayList<String> chNames=(ArrayList<String>)AppAdapter.getInstance().getObj("FAV-LIST");
                if(chNames!=null)
                {
                    int num=chNames.size();
                    if(num>0)
                    {
                        ArrayList<String> tmpChNames=new ArrayList<>();
                        int index;
                        Channel tmpChl;
                        for(int i=0;i<num;i++)
                        {
                            tmpChl=new Channel();
                            tmpChl.setName(chNames.get(i));
                            // The probe carries only the stored name, so whether it matches
                            // depends on Channel.equals.
                            index=allList.indexOf(tmpChl);
                            if(index>=0)
                            {
                                tmpList.add(allList.get(index));
                                tmpChNames.add(tmpChl.getName());
                            }
                        }

                        // The stored list is rewritten with only the names that were found, which
                        // drops stale ones; if none are left, the key is removed.
                        num=tmpChNames.size();
                        if(num>0)
                        {
                            AppAdapter.getInstance().saveObj("FAV-LIST", tmpChNames);
                        }else
                        {
                            AppAdapter.getInstance().remove("FAV-LIST");
                        }
                    }
                }

                String kindName=AppAdapter.getInstance().getStr("CUR-KIND");
                Kind kind = new Kind();
                kind.setName(kindName);
                // Kind.equals matches by name, so this finds the stored kind; an empty or missing
                // CUR-KIND falls back to identity and gives -1.
                AppMain.kindIndex = AppMain.kindKeys.indexOf(kind);
                List<Channel> channelList = AppMain.kindVals.get(kindName);
                // chalNum is assigned inside the condition, but only when the first two checks
                // pass. Example: CUR-KIND names the favourites kind while it is empty, so the size
                // is 0 and the selection falls back to "all".
                if (AppMain.kindIndex < 0|| channelList == null || (AppMain.chalNum = channelList.size())<=0)
                {
                    AppMain.kindIndex = 0;
                    Kind tKind = AppMain.kindKeys.get(AppMain.kindIndex);
                    channelList = AppMain.kindVals.get(tKind.getName());
                    AppMain.chalNum=channelList.size();
                }

                Channel tmpChl=new Channel();
                tmpChl.setName(AppAdapter.getInstance().getStr("CUR-CHAL"));
                // The channel is searched in the chosen kind's list only; a name missing from that
                // kind selects its first channel.
                AppMain.curChalIndex=channelList.indexOf(tmpChl);
                if(AppMain.curChalIndex<0)
                {
                    AppMain.curChalIndex = 0;
                }

                kindName = AppMain.getAppRes().getString(R.string.decoder);
                kind = new Kind();
                kind.setName(kindName);
                kind.setShowName(kindName);
                // The decoder kind is added before kindNum is counted, so kindNum includes it. Its
                // two entries are hardware and software decoder choices, not channels.
                AppMain.kindKeys.add(kind);
                // Example: three categories give all + 3 + favourites + decoder = 6 kinds.
                AppMain.kindNum=AppMain.kindKeys.size();
                ArrayList<Channel> decoderList = new ArrayList<>(2);
                tmpChl = new Channel();
                tmpChl.setKind(kindName);
                tmpChl.setName(AppMain.getAppRes().getString(R.string.hw_dec));
                tmpChl.setShowName(tmpChl.getName());
                decoderList.add(tmpChl);
                tmpChl = new Channel();
                tmpChl.setKind(kindName);
                tmpChl.setName(AppMain.getAppRes().getString(R.string.sf_dec));
                tmpChl.setShowName(tmpChl.getName());
                decoderList.add(tmpChl);
                AppMain.kindVals.put(kind.getName(), decoderList);

                // The browsing index starts equal to the restored selection.
                AppMain.selKindIndex = AppMain.kindIndex;
            }
        }catch(Exception e)
        {
            e.printStackTrace();

            // After a failure both tables are null, so readers must check for null; chalTotalNum
            // may keep a partial count.
            if(AppMain.kindVals!=null)
            {
                AppMain.kindVals.clear();
                AppMain.kindVals=null;
            }

            if(AppMain.kindKeys!=null)
            {
                AppMain.kindKeys.clear();
                AppMain.kindKeys=null;
            }
        }
    }

    /**
     * Only drops references; the static tables in AppMain are kept.
     */
    public void release()
    {
        actCls=null;
        allList=null;
    }

    private String makeTran(String string)
    {
        // Returns its input unchanged, so each show name equals the raw name.
        return string;
    }
}
