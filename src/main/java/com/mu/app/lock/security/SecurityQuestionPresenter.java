/*
 * Runs the security question screen in two modes chosen by type. Types 2 and 3 let the user set a
 * question and answer, while other types check a typed answer against the stored one. The
 * constructor reads the question rows through the content resolver, picks the saved question,
 * fills the view's description and hint, and builds the adapter for the picker dialog. bindConfirm
 * and bindQuestionPicker attach the click handlers, and picking a list item calls back into
 * onItemClick. A successful save or check ends with the view's onComplete.
 */
package com.mu.app.lock.security;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.widget.Toast;

import com.mu.app.lock.R;
import com.mu.app.lock.activity.PWSettingActivity;
import com.mu.app.lock.common.lifecycle.DataLoader;
import com.mu.app.lock.common.task.SecurityAnswerSaver;
import com.mu.app.lock.common.util.AppPrefs;
import com.mu.app.lock.common.util2.Md5Utils;
import com.mu.app.lock.common.util2.ScreenUtils;
import com.mu.app.lock.common.util2.StringUtils;
import com.mu.app.lock.common.widget.popup.ListDialog;
import com.mu.app.lock.listener.CaptureClickListener;
import com.mu.app.lock.m.Sqif;
import com.mu.app.lock.adapter.ChooseAdapter;
import com.mu.app.lock.screen.base.PasswordView;
import com.mu.app.lock.storage.database.ContentResolverUtils;
import com.mu.app.lock.storage.database.TableUris;

import java.util.ArrayList;
import java.util.List;

public class SecurityQuestionPresenter
  implements CaptureClickListener
{
  private ListDialog dialog;
  private Context context;
  private String answer;
  /**
   * 2 and 3 mean setting a question. Every other value only verifies; among them, 1 and 4 choose
   * the pws_from extra for the settings screen.
   */
  private int type;
  private ChooseAdapter questionAdapter;
  private PasswordView view;
  private String defaultQuestion;
  private String question;
  private List<Sqif> questions;

  public SecurityQuestionPresenter(Context context, int type, PasswordView view)
  {
    this.view = view;
    this.context = context;
    this.type = type;

    this.dialog = new ListDialog(context, R.style.dialog);
    this.defaultQuestion = this.context.getString(R.string.security_question);
    // Starts at the default question. loadQuestions replaces it when a saved row of type 1 exists.
    this.question = this.defaultQuestion;
    loadData();
  }

  private void loadData()
  {
    showDescription();
    showHint();
    // Must exist before loadQuestions, which appends into it rather than creating its own list.
    this.questions = new ArrayList<>();

    loadQuestions();
    // With no rows the adapter stays null, and bindQuestionPicker then leaves the anchor without a
    // listener.
    if ((this.questions != null) && (this.questions.size() > 0))
    {
      this.questionAdapter = new ChooseAdapter(this.context, this.questions, this);
    }

    if (StringUtils.isNotEmpty(this.question))
    {
      this.view.showQuestion(this.question);

      // The date picker is shown only while the displayed question is the default one.
      if (this.defaultQuestion.equals(this.question))
        this.view.showDatePicker();
      else
        this.view.hideDatePicker();
    }
  }

  private void showHint()
  {
    Resources resources = this.context.getResources();
    if (this.type == 2)
      this.view.showHint(resources.getString(R.string.security_hint_s));
    else
      this.view.showHint(resources.getString(R.string.security_hint_y));
  }

  private void showDescription()
  {
    Resources resources = this.context.getResources();
    if (this.type == 2)
      this.view.showDescription(resources.getString(R.string.security_des_s));
    else
      this.view.showDescription(resources.getString(R.string.security_des_y));
  }

  public void bindConfirm(View confirmView)
  {
    if (confirmView != null)
      confirmView.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View clicked)
        {
          SecurityQuestionPresenter.this.submit();
        }
      });
  }

  private void submit()
  {
    if ((this.type == 2) || (this.type == 3))
    {
      String enteredQuestion = this.view.getQuestion();
      String enteredAnswer = this.view.getAnswer();

      if (!StringUtils.isNotEmpty(enteredQuestion))
      {
        Toast.makeText(this.context, this.context.getString(R.string.security_question_hint), Toast.LENGTH_SHORT).show();
        return;
      }
      if (!StringUtils.isNotEmpty(enteredAnswer))
      {
        Toast.makeText(this.context, this.context.getString(R.string.security_answer_hint), Toast.LENGTH_SHORT).show();
        return;
      }
      // Both entries were checked non-empty above; the saver gets fresh reads of the same view
      // fields and is handed to DataLoader's shared instance.
      SecurityAnswerSaver saver = new SecurityAnswerSaver(this.view.getQuestion(), this.view.getAnswer());
      DataLoader.getInstance().execute(saver);

      // Only type 3 goes on to the main activity, clearing the fresh-version mark first if it is
      // set. Type 2 just completes.
      if (this.type == 3)
      {
        if (AppPrefs.isFreshVersion())
        {
          AppPrefs.markVersionUpdated();
        }

        openMainActivity();
      }
    }
    else if (this.view.getAnswer().equals(Md5Utils.xorString(this.answer)))
    {
      openSettingActivity();
    }
    else
    {
      Toast.makeText(this.context, this.context.getString(R.string.security_answer), Toast.LENGTH_SHORT).show();
      // A wrong answer returns here, so onComplete is not called and the user can try again.
      return;
    }

    this.view.onComplete();
  }

  private void openMainActivity()
  {
    Intent intent = new Intent();
    intent.setClassName(this.context, "com.mu.app.lock.activity.MainActivity");
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    this.context.startActivity(intent);
  }

  private void openSettingActivity()
  {
    Intent intent = new Intent();
    // Type 1 sends pws_from 6 and type 4 sends 4. Other verifying types add no pws_from extra.
    if (this.type == 1)
      intent.putExtra("pws_from", 6);
    else if (this.type == 4)
      intent.putExtra("pws_from", 4);
    intent.putExtra("pws_model", AppPrefs.getPwsModel());
    intent.setClass(this.context, PWSettingActivity.class);

    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    this.context.startActivity(intent);
  }

  public void bindQuestionPicker(final View anchor)
  {
    if (this.questionAdapter != null)
      anchor.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View clicked)
        {
          ListDialog listDialog = SecurityQuestionPresenter.this.dialog;
          listDialog.getListView().setAdapter(SecurityQuestionPresenter.this.questionAdapter);
          int right = SecurityQuestionPresenter.this.context.getResources().getDimensionPixelSize(R.dimen.dp_18);

          // Places the dialog 5 px below the anchor's visible top, at the pixel size of
          // R.dimen.dp_18 from the right. An anchor whose top is at 300 gives 305.
          int offset = ScreenUtils.getVisibleTop(anchor);
          SecurityQuestionPresenter.this.dialog.positionTopRight(right, offset + 5).show();
        }
      });
  }

  public void loadQuestions()
  {
    // Appends to the existing questions list and overwrites question and answer from a type 1 row.
    // With a null result nothing changes.
    List<Sqif> list = ContentResolverUtils.query(new Sqif(), this.context, TableUris.uriFor(8), null, null, null);
    if (list != null)
    {
      int len = list.size();
      // type 1 is the saved question and answer; the type 2 entry goes to the end of the list
      Sqif item = null;
      for (int i = 0; i < len; i++)
      {
        Sqif current = list.get(i);
        if (current.type == 1)
        {
          this.question = current.qt;
          this.answer = current.asw;
        }
        else if (current.type == 2)
        {
          item = current;
        }
        else
        {
          this.questions.add(current);
        }
      }
      if (item != null)
      {
        this.questions.add(item);
      }
    }
  }

  @Override
  public <T> void onItemClick(T selected)
  {
    // A selection that is not a Sqif changes nothing, but the dialog is still dismissed below.
    if ((selected instanceof Sqif))
    {
      Sqif sqif = (Sqif) selected;
      this.view.showQuestion(sqif.qt);

      if (this.defaultQuestion.equals(sqif.qt))
      {
        this.view.showDatePicker();
        this.view.hideQuestionEdit();
      }
      else
      {
        this.view.hideDatePicker();

        // Only the entry whose text equals the security_defind_question string opens the free-text
        // question editor. Every other non-default entry hides it.
        if (this.context.getString(R.string.security_defind_question).equals(sqif.qt))
        {
          this.view.showQuestionEdit();
        }
        else
        {
          this.view.hideQuestionEdit();
        }
      }
    }
    this.dialog.dismiss();
  }
}
