/*
 * Loads groups of tag strings from the bundled JSON resource and hands out random tags from them.
 * initHintTags parses the resource into mOriginRecommendTags once. getRecommendTags works on a
 * copy in mRecommendTags and removes each tag it returns, so tags do not repeat until every group
 * in the copy is used up and a later call makes a fresh copy. Until initHintTags has loaded at
 * least one group, getRecommendTags returns null.
 */
package com.talbenor.dragonvein.data;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class RecommendTag {
    private final static  String LOGTAG = RecommendTag.class.getSimpleName();
    /**
     * Groups as parsed from the resource; getRecommendTags reads them but never changes them, and
     * uses them to refill the working copy.
     */
    public ArrayList<TagGroup> mOriginRecommendTags = new ArrayList<TagGroup>();
    /**
     * Working copy that getRecommendTags consumes; a group leaves it once it is empty.
     */
    private ArrayList<TagGroup> mRecommendTags = new ArrayList<TagGroup>();
    /**
     * One group's tags, in resource order.
     */
    private class TagGroup {
        private ArrayList<String> mTags = new ArrayList<String>();
    }


    /**
     * Reads the whole classpath resource into one string. The bytes are read in chunks of up to
     * 4096 and decoded together as UTF-8. Returns null if reading throws.
     */
    private String getTagRecommendData() {
        String result = null;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // If the resource is absent the stream is null, so the read below throws and the general
        // catch makes the method return null.
        InputStream fis = RecommendTag.class
                .getResourceAsStream("/assets/tag/recommend.json");
        byte[] b = new byte[4096];
        try {
            while (true) {
                int size = fis.read(b);
                if (size == -1) {
                    break;
                }
                bos.write(b, 0, size);
            }
            // Decoding once after all chunks, rather than per chunk, keeps a UTF-8 character
            // intact when it is split across a 4096-byte boundary.
            result = new String(bos.toByteArray(), "UTF-8");
        } catch (IOException e1) {
            result = null;
            e1.printStackTrace();
        }catch (Exception e){
            result = null;
        } finally {
            if (null != fis) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Returns up to count tags, taking them from one random group until it runs out and then from
     * another. Example with groups [a,b,c] and [d] and count 3: if [a,b,c] is picked first, all
     * three come back and that group is dropped. The next call finds only [d], returns just [d]
     * and leaves the copy empty, so the call after that copies both groups again. A count of zero
     * or less gives an empty list.
     */
    public ArrayList<String> getRecommendTags(int count) {
        ArrayList<String> alRet = null;
        if (null == mRecommendTags) {
            mRecommendTags = new ArrayList<TagGroup>();
        }
        // Refill only when the copy is empty, so a partly used copy keeps its remaining tags
        // across calls.
        if(1>mRecommendTags.size() && null!=(mOriginRecommendTags)){
            /*
             * copy the original groups so that picking tags does not consume them
             */
            TagGroup old_tg;
            TagGroup this_tg;
            for(int i=0;i<mOriginRecommendTags.size();i++){
                old_tg = mOriginRecommendTags.get(i);
                this_tg = new TagGroup();
                mRecommendTags.add(this_tg);
                String old_tag;
                for(int j=0;j<old_tg.mTags.size();j++){
                    old_tag = old_tg.mTags.get(j);
                    this_tg.mTags.add(old_tag);
                }
            }
        }
        if (mRecommendTags.size() > 0) {
            alRet = new ArrayList<String>();
            TagGroup tg = null;
            for (int j = 0; j < count; j++) {
                // A new group is chosen only when none is current, so consecutive tags in one
                // result come from the same group.
                if (null == tg) {
                    if (mRecommendTags.size() > 0) {
                        // Math.random is in [0,1), so truncating the product gives an index from 0
                        // to size-1.
                        int itag = (int) (Math.random() * mRecommendTags
                                .size());
                        tg = mRecommendTags.get(itag);
                    }
                }
                if (null != tg) {
                    if (0 < tg.mTags.size()) {
                        int itag = (int) (Math.random() * tg.mTags.size());
                        String s = tg.mTags.get(itag);
                        alRet.add(s);
                        // Removing the tag from the copy keeps it from being returned again before
                        // the next refill.
                        tg.mTags.remove(itag);
                    }
                    // an exhausted group is dropped and another one is picked next time
                    if (1 > tg.mTags.size()) {
                        mRecommendTags.remove(tg);
                        tg = null;
                    }
                }
            }
        }
        return alRet;
    }

    /**
     * Loads only while mOriginRecommendTags is empty, so repeated calls add no duplicate groups.
     * Expects an object with a "groups" array whose items each hold a "tag" array of strings.
     */
    public void initHintTags() {
        boolean isNeedReLoadData = false;
        if (null == mOriginRecommendTags) {
            mOriginRecommendTags = new ArrayList<TagGroup>();
        }
        if (1 > mOriginRecommendTags.size()) {
            isNeedReLoadData = true;
        }
        if (isNeedReLoadData) {
            String data = getTagRecommendData();
            JSONTokener  jt = new JSONTokener(data);
            try {
                JSONObject joHintTags = (JSONObject)jt.nextValue();
                if (null != joHintTags) {
                    JSONArray ja = joHintTags.getJSONArray("groups");
                    if (null != ja) {
                        JSONObject jo;
                        JSONArray jaGroup;
                        TagGroup tg;
                        for (int i = 0; i < ja.length(); i++) {
                            jo = ja.getJSONObject(i);
                            if (null != jo) {
                                jaGroup = jo.getJSONArray("tag");
                                if (null != jaGroup) {
                                    tg = new TagGroup();
                                    // The group is listed before its tags are read, so a parse
                                    // error partway leaves the groups and tags read so far in
                                    // place, and later calls will not reload.
                                    mOriginRecommendTags.add(tg);
                                    for (int j = 0; j < jaGroup.length(); j++) {
                                        String s = jaGroup.getString(j);
                                        tg.mTags.add(s);
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
