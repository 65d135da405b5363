/*
 * A centred text label for one weekday, whose text is the weekday number run through a
 * WeekdayFormatter. setFormatter swaps the formatter, with null meaning the default, and
 * re-renders the label at once.
 */
package taurus;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

public class WeekdayTextView extends TextView {

  public WeekdayTextView(Context context, int weekday) {
    super(context);
    setGravity(Gravity.CENTER);

    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
      setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);
    }

    this.weekday = weekday;
    // The formatter is already WeekdayFormatter.DEFAULT here, because field initialisers run
    // before the constructor body.
    setText(formatter.format(weekday));
  }

  public void setFormatter(WeekdayFormatter formatter) {
    this.formatter = formatter == null ? WeekdayFormatter.DEFAULT : formatter;
    setText(this.formatter.format(weekday));
  }

  private int weekday;

  private WeekdayFormatter formatter = WeekdayFormatter.DEFAULT;
}
