/*
 * Draws an answer poll for one LauncherEntity and applies the server's reply to it.
 * showAnswerOptions lays out up to four options with vote counts and percentage bars.
 * handleAnswerResult records a chosen option's result back onto the same entity. The two share the
 * entity's answer list, per-option count list, user_answer and is_answer fields. After
 * handleAnswerResult records a vote, calling showAnswerOptions again redraws the poll in its
 * answered state. Progress values are set through a Handler, and the order of its posts keeps each
 * redraw's reset to zero ahead of its fills.
 */
package com.calridex.facecover.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calridex.facecover.R;
import com.calridex.facecover.entity.LauncherEntity;
import com.calridex.facecover.entity.RequestEntity;

import java.util.ArrayList;
import java.util.List;

public class AnswerUnlockUtils {
  /**
   * Resets every option view, then shows one row per answer. If the user has already answered, it
   * also fills the vote labels and bars and colors them by the chosen option and its correctness.
   * position is stored as the tag of each visible option only when it is above zero; a position of
   * 0 leaves whatever tags the views already had.
   */
  public static void showAnswerOptions(Context context, Handler handler, int position, LauncherEntity launcherEntity, 
  		RelativeLayout answer_bg, View answ_opulayer1,View answ_opulayer2,View answ_opulayer3,View answ_opulayer4,View answ_opulayer5, TextView answ_tv1,TextView answ_tv2, TextView answ_tv3, 
      TextView answ_tv4, TextView answ_votes1,TextView answ_votes2,TextView answ_votes3,TextView answ_votes4,final ProgressBar answ_pb1,final ProgressBar answ_pb2,
      final ProgressBar answ_pb3,final ProgressBar answ_pb4) {
  	
      List<String> answerList = launcherEntity.getAnswerList();
      HlLog.d("hanlan","answerList = " + answerList);
      
      // Counts are copied into four locals for the vote labels, while totalCount sums every entry,
      // including any beyond the fourth, so each percentage is a share of the whole list.
      List<Integer> answerCountList = launcherEntity.getAnswerCountList();
      int answer_count1 = 0;
      int answer_count2 = 0;
      int answer_count3 = 0;
      int answer_count4 = 0;
      
      int totalCount = 0;
      if(answerCountList != null && answerCountList.size() > 0){
      	HlLog.d("hanlan","answerCountList = " + answerCountList);
        for(int i=0;i<answerCountList.size();i++){
          switch(i){
            case 0:
              answer_count1 = answerCountList.get(0);
            break;
            case 1:
              answer_count2 = answerCountList.get(1);
            break;
            case 2:
              answer_count3 = answerCountList.get(2);
            break;
            case 3:
              answer_count4 = answerCountList.get(3);
            break;
          }
          totalCount += answerCountList.get(i);
        }
      }
      HlLog.d("hanlan","sum = " + totalCount);
      int answer_progress1 = 0;
      int answer_progress2 = 0;
      int answer_progress3 = 0;
      int answer_progress4 = 0;
      
      // A null or empty answer list hides the whole poll background and skips everything else,
      // including the answered-state drawing.
      if(answerList != null && answerList.size() > 0){
        answer_bg.setVisibility(View.VISIBLE);
        //重置
        answ_tv1.setEnabled(true);
        answ_tv2.setEnabled(true);
        answ_tv3.setEnabled(true);
        answ_tv4.setEnabled(true);
        answ_pb1.setEnabled(true);
        answ_pb2.setEnabled(true);
        answ_pb3.setEnabled(true);
        answ_pb4.setEnabled(true);
        
        answ_tv1.setTextColor(Color.parseColor("#ff4444"));
        answ_tv2.setTextColor(Color.parseColor("#ff4444"));
        answ_tv3.setTextColor(Color.parseColor("#ff4444"));
        answ_tv4.setTextColor(Color.parseColor("#ff4444"));
        
        answ_votes1.setVisibility(View.GONE);
        answ_votes2.setVisibility(View.GONE);
        answ_votes3.setVisibility(View.GONE);
        answ_votes4.setVisibility(View.GONE);
        
        answ_pb1.setVisibility(View.GONE);
        answ_pb2.setVisibility(View.GONE);
        answ_pb3.setVisibility(View.GONE);
        answ_pb4.setVisibility(View.GONE);
        
        answ_tv1.setVisibility(View.GONE);
        answ_tv2.setVisibility(View.GONE);
        answ_tv3.setVisibility(View.GONE);
        answ_tv4.setVisibility(View.GONE);
        
        answ_opulayer1.setVisibility(View.GONE);
        answ_opulayer2.setVisibility(View.GONE);
        answ_opulayer3.setVisibility(View.GONE);
        answ_opulayer4.setVisibility(View.GONE);
        answ_opulayer5.setVisibility(View.GONE);
        
        int size = answerList.size();
        HlLog.d("hanlan","size = " + size);
        
        // The reset to zero is posted rather than set directly, so it takes its place in the
        // handler's queue after any fill still pending from an earlier call and before this call's
        // fills; each bar therefore ends at the value from the latest call.
        handler.post(new Runnable() {
          @Override
          public void run() {
            answ_pb1.setProgress(0);
            answ_pb2.setProgress(0);
            answ_pb3.setProgress(0);
            answ_pb4.setProgress(0);
            HlLog.d("hanlan","all 0 progress end");
          }
        });
        // A poll of n answers shows n+1 overlay layers and n text and bar rows. A list longer than
        // four matches no case, so the background appears with every row hidden and all progress
        // values stay 0.
        switch(size){
          case 4:
            answ_opulayer1.setVisibility(View.VISIBLE);
            answ_opulayer2.setVisibility(View.VISIBLE);
            answ_opulayer3.setVisibility(View.VISIBLE);
            answ_opulayer4.setVisibility(View.VISIBLE);
            answ_opulayer5.setVisibility(View.VISIBLE);
            answ_tv1.setVisibility(View.VISIBLE);
            answ_tv2.setVisibility(View.VISIBLE);
            answ_tv3.setVisibility(View.VISIBLE);
            answ_tv4.setVisibility(View.VISIBLE);
            answ_pb1.setVisibility(View.VISIBLE);
            answ_pb2.setVisibility(View.VISIBLE);
            answ_pb3.setVisibility(View.VISIBLE);
            answ_pb4.setVisibility(View.VISIBLE);
            answ_tv1.setText(answerList.get(0));
            answ_tv2.setText(answerList.get(1));
            answ_tv3.setText(answerList.get(2));
            answ_tv4.setText(answerList.get(3));
            if(position>0){
              answ_tv1.setTag(position);
              answ_tv2.setTag(position);
              answ_tv3.setTag(position);
              answ_tv4.setTag(position);
              answ_pb1.setTag(position);
              answ_pb2.setTag(position);
              answ_pb3.setTag(position);
              answ_pb4.setTag(position);
            }
            // Integer division truncates: counts 2, 1, 0, 0 give a total of 3 and bars of 66, 33,
            // 0 and 0, so the bars need not add to 100. These reads index answerCountList
            // directly, so it must hold at least size entries whenever any vote exists.
            if(totalCount != 0){
              answer_progress1 = answerCountList.get(0)*100/totalCount;
              answer_progress2 = answerCountList.get(1)*100/totalCount;
              answer_progress3 = answerCountList.get(2)*100/totalCount;
              answer_progress4 = answerCountList.get(3)*100/totalCount;
            }
          break;
          case 3:
            answ_opulayer1.setVisibility(View.VISIBLE);
            answ_opulayer2.setVisibility(View.VISIBLE);
            answ_opulayer3.setVisibility(View.VISIBLE);
            answ_opulayer4.setVisibility(View.VISIBLE);
            answ_tv1.setVisibility(View.VISIBLE);
            answ_tv2.setVisibility(View.VISIBLE);
            answ_tv3.setVisibility(View.VISIBLE);
            answ_pb1.setVisibility(View.VISIBLE);
            answ_pb2.setVisibility(View.VISIBLE);
            answ_pb3.setVisibility(View.VISIBLE);
            answ_tv1.setText(answerList.get(0));
            answ_tv2.setText(answerList.get(1));
            answ_tv3.setText(answerList.get(2));
            if(position>0){
              answ_tv1.setTag(position);
              answ_tv2.setTag(position);
              answ_tv3.setTag(position);
              answ_pb1.setTag(position);
              answ_pb2.setTag(position);
              answ_pb3.setTag(position);
            }
            if(totalCount != 0){
              answer_progress1 = answerCountList.get(0)*100/totalCount;
              answer_progress2 = answerCountList.get(1)*100/totalCount;
              answer_progress3 = answerCountList.get(2)*100/totalCount;
            }
          break;
          case 2:
            answ_opulayer1.setVisibility(View.VISIBLE);
            answ_opulayer2.setVisibility(View.VISIBLE);
            answ_opulayer3.setVisibility(View.VISIBLE);
            answ_tv1.setVisibility(View.VISIBLE);
            answ_tv2.setVisibility(View.VISIBLE);
            answ_pb1.setVisibility(View.VISIBLE);
            answ_pb2.setVisibility(View.VISIBLE);
            answ_tv1.setText(answerList.get(0));
            answ_tv2.setText(answerList.get(1));
            if(position>0){
              answ_tv1.setTag(position);
              answ_tv2.setTag(position);
              answ_pb1.setTag(position);
              answ_pb2.setTag(position);
            }
            if(totalCount != 0){
              answer_progress1 = answerCountList.get(0)*100/totalCount;
              answer_progress2 = answerCountList.get(1)*100/totalCount;
            }
          break;
          case 1:
            answ_opulayer1.setVisibility(View.VISIBLE);
            answ_opulayer2.setVisibility(View.VISIBLE);
            answ_tv1.setVisibility(View.VISIBLE);
            answ_pb1.setVisibility(View.VISIBLE);
            answ_tv1.setText(answerList.get(0));
            if(position>0){
              answ_tv1.setTag(position);
              answ_pb1.setTag(position);
            }
            if(totalCount != 0){
              answer_progress1 = answerCountList.get(0)*100/totalCount;
            }
          break;
        }
        HlLog.d("hanlan","progress1 = " + answer_progress1 + " progress2 = " + answer_progress2 + " progress3 = "
                + answer_progress3 + " progress4 = " + answer_progress4);
        
        int user_answer = launcherEntity.getUser_answer();
        HlLog.d("hanlan","user_answer = " + user_answer);
        // A positive user_answer marks the poll as answered: options are disabled and greyed and
        // the vote results are revealed. A value of zero keeps the fresh, clickable state from the
        // reset.
        if(user_answer>0){
          answ_tv1.setEnabled(false);
          answ_tv2.setEnabled(false);
          answ_tv3.setEnabled(false);
          answ_tv4.setEnabled(false);
          answ_pb1.setEnabled(false);
          answ_pb2.setEnabled(false);
          answ_pb3.setEnabled(false);
          answ_pb4.setEnabled(false);
          
          answ_tv1.setTextColor(Color.parseColor("#cccccc"));
          answ_tv2.setTextColor(Color.parseColor("#cccccc"));
          answ_tv3.setTextColor(Color.parseColor("#cccccc"));
          answ_tv4.setTextColor(Color.parseColor("#cccccc"));
          answ_votes1.setTextColor(Color.parseColor("#cccccc"));
          answ_votes2.setTextColor(Color.parseColor("#cccccc"));
          answ_votes3.setTextColor(Color.parseColor("#cccccc"));
          answ_votes4.setTextColor(Color.parseColor("#cccccc"));
          
          Drawable progress_right = context.getResources().getDrawable(R.drawable.progressbg_answer_right);
          Drawable progress_wrong = context.getResources().getDrawable(R.drawable.progressbg_answer_wrong);
          boolean isRightAnswer = launcherEntity.isIs_answer();
          HlLog.d("hanlan","isRightAnswer = " + isRightAnswer);
          
          // No case breaks until case 1, so a four-option poll fills labels and bars 4, 3, 2 and 1
          // in turn, and a two-option poll fills only 2 and 1. Bars at 0% get no post because the
          // earlier reset already put them at zero.
          switch(size){
            case 4:
              answ_votes4.setVisibility(View.VISIBLE);
              // The label shows the raw vote count through the answer_vote format string, while
              // the bar shows the truncated percentage.
              answ_votes4.setText(context.getString(R.string.answer_vote, answer_count4));
              if(answer_progress4 > 0){
            	  final int ap4 = answer_progress4;
                handler.post(new Runnable() {
                  @Override
                  public void run() {
                    answ_pb4.setProgress(ap4);
                    HlLog.d("hanlan","answ_pb4 progress end");
                  }
                });
              }
            case 3:
              answ_votes3.setVisibility(View.VISIBLE);
              answ_votes3.setText(context.getString(R.string.answer_vote, answer_count3));
              if(answer_progress3 > 0){
            	final  int ap3 = answer_progress3;
                handler.post(new Runnable() {
                  @Override
                  public void run() {
                    answ_pb3.setProgress(ap3);
                    HlLog.d("hanlan","answ_pb3 progress end");
                  }
                });
              }
            case 2:
              answ_votes2.setVisibility(View.VISIBLE);
              answ_votes2.setText(context.getString(R.string.answer_vote, answer_count2));
              if(answer_progress2 > 0){
            	final  int ap2 = answer_progress2;
                handler.post(new Runnable() {
                  @Override
                  public void run() {
                    answ_pb2.setProgress(ap2);
                    HlLog.d("hanlan","answ_pb2 progress end");
                  }
                });
              }
            case 1:
              answ_votes1.setVisibility(View.VISIBLE);
              answ_votes1.setText(context.getString(R.string.answer_vote, answer_count1));
              if(answer_progress1 > 0){
            	  final int ap1 = answer_progress1;
                handler.post(new Runnable() {
                  @Override
                  public void run() {
                	  answ_pb1.setProgress(ap1);
                    HlLog.d("hanlan","answ_pb1 progress end");
                  }
                });
              }
            break;
          }
          // The chosen option is 1-based, matching the position recorded by handleAnswerResult. It
          // gets dark text and the right or wrong bar drawable, picked by is_answer, and the other
          // three bars get the neutral drawable, even rows hidden in shorter polls. A user_answer
          // above four leaves every bar with its current drawable.
          switch(user_answer){
            case 1:
              answ_tv1.setTextColor(Color.parseColor("#444444"));
              answ_votes1.setTextColor(Color.parseColor("#444444"));
              if(isRightAnswer){
                answ_pb1.setProgressDrawable(progress_right);
              }else{
                answ_pb1.setProgressDrawable(progress_wrong);
              }
              answ_pb2.setProgressDrawable(context.getResources().getDrawable(R.drawable.progressbg_answer_other));
              answ_pb3.setProgressDrawable(context.getResources().getDrawable(R.drawable.progressbg_answer_other));
              answ_pb4.setProgressDrawable(context.getResources().getDrawable(R.drawable.progressbg_answer_other));
              
            break;
            case 2:
              answ_tv2.setTextColor(Color.parseColor("#444444"));
              answ_votes2.setTextColor(Color.parseColor("#444444"));
              if(isRightAnswer){
                answ_pb2.setProgressDrawable(progress_right);
              }else{
                answ_pb2.setProgressDrawable(progress_wrong);
              }
              answ_pb1.setProgressDrawable(context.getResources().getDrawable(R.drawable.progressbg_answer_other));
              answ_pb3.setProgressDrawable(context.getResources().getDrawable(R.drawable.progressbg_answer_other));
              answ_pb4.setProgressDrawable(context.getResources().getDrawable(R.drawable.progressbg_answer_other));
            break;
            case 3:
              answ_tv3.setTextColor(Color.parseColor("#444444"));
              answ_votes3.setTextColor(Color.parseColor("#444444"));
              if(isRightAnswer){
                answ_pb3.setProgressDrawable(progress_right);
              }else{
                answ_pb3.setProgressDrawable(progress_wrong);
              }
              answ_pb1.setProgressDrawable(context.getResources().getDrawable(R.drawable.progressbg_answer_other));
              answ_pb2.setProgressDrawable(context.getResources().getDrawable(R.drawable.progressbg_answer_other));
              answ_pb4.setProgressDrawable(context.getResources().getDrawable(R.drawable.progressbg_answer_other));
            break;
            case 4:
              answ_tv4.setTextColor(Color.parseColor("#444444"));
              answ_votes4.setTextColor(Color.parseColor("#444444"));
              if(isRightAnswer){
                answ_pb4.setProgressDrawable(progress_right);
              }else{
                answ_pb4.setProgressDrawable(progress_wrong);
              }
              answ_pb1.setProgressDrawable(context.getResources().getDrawable(R.drawable.progressbg_answer_other));
              answ_pb2.setProgressDrawable(context.getResources().getDrawable(R.drawable.progressbg_answer_other));
              answ_pb3.setProgressDrawable(context.getResources().getDrawable(R.drawable.progressbg_answer_other));
            break;
          }
        }
      }else{
        answer_bg.setVisibility(View.GONE);
      }
  }
  
  /**
   * Applies the reply to answering option position (1-based) and shows a toast. msg.what selects
   * the case, where 14 carries the result in arg1; any code not listed here is ignored and leaves
   * the entity as it was.
   */
  public static void handleAnswerResult(Message msg, Context context,int position,LauncherEntity launcherEntity)
  		throws Resources.NotFoundException {
    int result;
    switch(msg.what){
      case 14:
        result = Integer.valueOf(msg.arg1);
        HlLog.d("hanlan","result = " + result);
        String origin = null;
        // Only a right answer (arg1 equal to 1) reads obj, as a String that is later stored as the
        // uncovered image when it is not null.
        if(result == 1){
          origin = (String)msg.obj;
          HlLog.d("hanlan","origin = " + origin);
        }
        // The vote is recorded before the result is checked, so a wrong answer is counted too:
        // position 2 with counts [3, 1] becomes [3, 2]. This changes the entity's own list in
        // place and needs a non-null list with position between 1 and its size.
        launcherEntity.setUser_answer(position);
        
        List<Integer> answerCountList = launcherEntity.getAnswerCountList();
        HlLog.d("hanlan","answerCountList11 = " + answerCountList);
        answerCountList.set(position-1, answerCountList.get(position-1)+1);
        HlLog.d("hanlan","answerCountList22 = " + answerCountList);
        
        launcherEntity.setAnswerCountList(answerCountList);
        
        if(result == 1){
          Toast.makeText(context, R.string.answer_right, Toast.LENGTH_SHORT).show();
          launcherEntity.setIs_answer(true);
          launcherEntity.setCoverStatus(3);
          if(origin != null){
            launcherEntity.setImageUncover(origin);
          }
          // On a right answer the request count grows by one and an entry for the current user is
          // appended. If Tools.userEntity is null, an empty RequestEntity is still added.
          launcherEntity.setRequestCount(launcherEntity.getRequestCount() + 1);
          List<RequestEntity> requestEntities = launcherEntity.getRequestEntities();
          RequestEntity requestEntity = new RequestEntity();
          if(Tools.userEntity != null){
            requestEntity.setID(Tools.userEntity.getId());
            requestEntity.setNick(Tools.userEntity.getNick());
            requestEntity.setHeadUrl(Tools.userEntity.getAvatar());
          }
          requestEntities.add(requestEntity);
          // The cast requires getRequestEntities to return an ArrayList; any other List type fails
          // here with ClassCastException.
          launcherEntity.setRequestEntities((ArrayList<RequestEntity>)requestEntities);
        }else{
          // A wrong answer leaves the counted vote, clears is_answer and changes neither the cover
          // status nor the request entries.
          HlLog.d("hanlan","result = 0");
          Toast.makeText(context, R.string.answer_wrong, Toast.LENGTH_SHORT).show();
          launcherEntity.setIs_answer(false);
        }
      break;
      // The remaining codes only show their matching message and leave the entity unchanged.
      case 5008:
        Toast.makeText(context, R.string.answer_already_refresh, Toast.LENGTH_SHORT).show();
      break;
      case 5007:
        Toast.makeText(context, R.string.answer_not_allow_myself, Toast.LENGTH_SHORT).show();
      break;
      case -100:
        Toast.makeText(context, R.string.get_answer_result_fail, Toast.LENGTH_SHORT).show();
      break;
      case 7002:
        Toast.makeText(context, R.string.be_black, Toast.LENGTH_SHORT).show();
      break;
    }
  }
}
