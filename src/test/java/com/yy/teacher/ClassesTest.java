package com.yy.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.yy.teacher.activity.ChooseClassActivity;
import com.yy.teacher.activity.ChooseGradeActivity;
import com.yy.teacher.activity.ChooseLessonActivity;
import com.yy.teacher.activity.ChooseSchoolActivity;
import com.yy.teacher.activity.ClassAddActivity;
import com.yy.teacher.activity.MainActivity;
import com.yy.teacher.activity.MyClassActivity;
import android.widget.EditText;
import android.widget.ExpandableListView;
import org.robolectric.shadows.ShadowToast;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ClassesTest {

    @Before
    public void setUp() {
        Screens.server();
    }

    /** The texts shown in the list's rows, row by row. */
    static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            StringBuilder sb = new StringBuilder();
            texts(list.getAdapter().getView(i, null, list), sb);
            out.add(sb.toString().trim());
        }
        return out;
    }

    static void texts(View v, StringBuilder sb) {
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append(' ');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), sb);
    }

    @Test
    public void myClassesListsBoundClassesWithStates() {
        MainActivity main = Screens.signIn("13800000001", "123456");
        main.findViewById(R.id.home_my_lesson).performClick();
        MyClassActivity my = Screens.next(main, MyClassActivity.class);
        ListView list = my.findViewById(R.id.lv_classlist);
        Screens.idleUntil(() -> list.getAdapter() != null);
        System.out.println("ROWS " + rows(list));
    }

    /** Opens My classes from the 我 tab's 我的班级 item, as the user does after signing in. */
    static MyClassActivity openMyClasses(String user) {
        MainActivity main = Screens.signIn(user, "123456");
        main.findViewById(R.id.home_my_lesson).performClick();
        return Screens.next(main, MyClassActivity.class);
    }

    /** Hands the finished screen's result back to the screen that started it. */
    static void back(Activity from, Activity to) {
        assertTrue(from.isFinishing());
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    static void clickRow(ListView list, int position) {
        Screens.idleUntil(() -> list.getAdapter() != null && list.getChildCount() > position);
        shadowOf(list).performItemClick(position);
    }

    @Test
    public void addClassThroughSchoolGradeClassAndLesson() {
        MyClassActivity my = openMyClasses("13800000003");
        ViewGroup hint = my.findViewById(R.id.hintView);
        Screens.idleUntil(() -> "您还没有班级".equals(((TextView) hint.getChildAt(1)).getText().toString()));
        assertEquals(View.GONE, my.findViewById(R.id.title_right_icon).getVisibility());
        hint.getChildAt(2).performClick();
        ClassAddActivity add = Screens.next(my, ClassAddActivity.class);

        add.findViewById(R.id.rl_school).performClick();
        ChooseSchoolActivity school = Screens.next(add, ChooseSchoolActivity.class);
        ListView schools = school.findViewById(R.id.can_content_view);
        Screens.idleUntil(() -> schools.getAdapter() != null && schools.getAdapter().getCount() > 0);
        System.out.println("LOCATED " + rows(schools));
        EditText search = school.findViewById(R.id.et_search_school);
        search.setText("实验");
        search.onEditorAction(4);
        Screens.idleUntil(() -> schools.getAdapter().getCount() == 1);
        System.out.println("SEARCH " + rows(schools));
        clickRow(schools, 0);
        back(school, add);

        add.findViewById(R.id.rl_grade).performClick();
        ChooseGradeActivity grade = Screens.next(add, ChooseGradeActivity.class);
        ExpandableListView grades = grade.findViewById(R.id.lv_class_list);
        Screens.idleUntil(() -> grades.getExpandableListAdapter() != null && grades.getChildCount() > 3);
        shadowOf(grades).performItemClick(3);
        back(grade, add);

        add.findViewById(R.id.rl_class).performClick();
        ChooseClassActivity cls = Screens.next(add, ChooseClassActivity.class);
        ListView classes = cls.findViewById(R.id.lv_class_list);
        clickRow(classes, 1);
        back(cls, add);

        add.findViewById(R.id.rl_lesson).performClick();
        ChooseLessonActivity lesson = Screens.next(add, ChooseLessonActivity.class);
        ListView lessons = lesson.findViewById(R.id.lv_choose_lesson);
        int grey = lesson.getResources().getColor(R.color.hint_text_color);
        Screens.idleUntil(() -> lessons.getChildCount() > 2 && ((TextView) lessons.getChildAt(2).findViewById(R.id.cb_item)).getCurrentTextColor() == grey);
        clickRow(lessons, 2);
        clickRow(lessons, 3);
        lesson.findViewById(R.id.title_right_menu_layout).performClick();
        back(lesson, add);
        System.out.println("FORM " + ((TextView) add.findViewById(R.id.tv_set_child_school)).getText() + "|"
                + ((TextView) add.findViewById(R.id.tv_set_child_grade)).getText() + "|"
                + ((TextView) add.findViewById(R.id.tv_set_child_class)).getText() + "|"
                + ((TextView) add.findViewById(R.id.tv_set_child_lesson)).getText());

        add.findViewById(R.id.switch_is_guide).performClick();
        add.findViewById(R.id.btn_confirm_add).performClick();
        Screens.idleUntil(add::isFinishing);
        System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
        back(add, my);
        ListView list = my.findViewById(R.id.lv_classlist);
        Screens.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        System.out.println("ROWS " + rows(list));
        assertEquals(View.VISIBLE, my.findViewById(R.id.title_right_icon).getVisibility());
    }
}
