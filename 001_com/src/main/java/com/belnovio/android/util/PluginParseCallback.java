/*
 * Receives video parser plugin results for a VideoUrlParserJob, picks one stream URL from the
 * definitions on offer and records it on the job. The failure callback and parseSuccess2 both mark
 * the plugin step completed and call job.checkCompleted, so the job can go on after either
 * outcome.
 */
package com.belnovio.android.util;

import com.belnovio.android.model.VideoDefinition;
import com.belnovio.android.plugin.IParseResult;
import com.belnovio.android.plugin.IParseSource;
import com.belnovio.android.plugin.IVideoParserCallback;
import com.belnovio.android.plugin.ParserException;

import java.util.Iterator;
import java.util.List;

final class PluginParseCallback implements IVideoParserCallback{
    final VideoUrlParserJob job;
    
    PluginParseCallback(VideoUrlParserJob job) {
        this.job = job;
    }

    @Override
    public final void parseFailed(IParseSource parseSource, ParserException e) {
        // A failure leaves _videoSrcFromPlugin unchanged and only marks the plugin step done.
        job._isPluginCompleted = true;
        job.checkCompleted();
    }

    @Override
    public final void parseSuccess(IParseSource parseSource, IParseResult parseResult, boolean isCache) {
        
    }

    @Override
    public final void parseSuccess2(IParseSource parseSource, List parseResult, boolean isCache) {
        String url = null;
        // With a null parseSource nothing happens, and the plugin step is not marked completed.
        if(parseSource != null) {
            // A null or empty list still completes the step, with a null URL.
            if(parseResult!=null && parseResult.size() >0) {
                IParseResult result = null;
                IParseResult tempResult = null;
                int define = VideoDefinition.VideoDefinition_HD.ordinal();
                // 优先选择 HD; 否则取低于 HD 的最高清晰度, 没有则取高于 HD 的最低清晰度
                for(Iterator i = parseResult.iterator(); i.hasNext(); ) {
                    IParseResult candidate = (IParseResult)i.next();
                    if(candidate.getDefine().ordinal() == define) {
                        result = candidate;
                        break;
                    }
                    // With HD at ordinal h and candidates at h-2, h+1, h-1 in that order,
                    // tempResult starts at h-2, stays there for h+1, then moves to h-1. With only
                    // h+2 then h+1, it moves to h+1.
                    if(tempResult == null)
                        tempResult = candidate;
                    else
                    if(candidate.getDefine().ordinal() < define && candidate.getDefine().ordinal() > tempResult.getDefine().ordinal() || tempResult.getDefine().ordinal() > define && candidate.getDefine().ordinal() < tempResult.getDefine().ordinal())
                        tempResult = candidate;
                }                
                if(result == null)
                    result = tempResult;
                Utility.LogD("VideoUrlParser", (new StringBuilder()).append("url = ").append(result.getVideoUrl()).toString());
                url = result.getVideoUrl();
            }
            job._videoSrcFromPlugin = url;
            job._isPluginCompleted = true;
            job.checkCompleted();
        }
    }
}
