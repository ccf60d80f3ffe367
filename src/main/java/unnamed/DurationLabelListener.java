/*
 * Shows an age given in whole seconds as text on a label, in the form of an optional day part
 * followed by hh:mm:ss, or clears the label when the age is zero or less.
 */
package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JLabel;

final class DurationLabelListener implements PropertyChangeListener
{
   private JLabel label;
   private RunningTimePanel model;


   DurationLabelListener(JLabel label)
   {
      this.label = label;
   }

   @Override
   public final void propertyChange(PropertyChangeEvent evt)
   {
      // The event's new value must be an Integer; any other type fails the cast and null fails on
      // unboxing.
      int age = (Integer) evt.getNewValue();
      if (age > 0) {
         // Widened to long before multiplying, so ages above about 24 days do not overflow int
         // milliseconds.
         long miliSeconds = ((long) age) * 1000;
         final StringBuilder builder = new StringBuilder();
         final long oneSecond = 1000;
         final long oneMinute = oneSecond * 60;
         final long oneHour = oneMinute * 60;
         final long oneDay = oneHour * 24;
         // Worked example, age 90061: ms = 90061000. Days = 1 gives the one-day message. Hours (25
         // % 24) = 1, minutes (1501 % 60) = 1 and seconds (90061 % 60) = 1, so the result is the
         // one-day text followed by 01:01:01.
         long num = miliSeconds / oneDay;
         if (num > 1) {
            builder.append(Messages.format("comp.date.manydays", num));
         }
         else if (num == 1) {
            builder.append(Messages.format("comp.date.oneday", num));
         }
         // The % 24 keeps only the hours left over after whole days, because days are printed
         // separately.
         num = (miliSeconds / oneHour) % 24;
         if (num < 10) builder.append("0");
         builder.append(num);
         builder.append(":");

         num = (miliSeconds / oneMinute) % 60;
         if (num < 10) builder.append("0");
         builder.append(num);
         builder.append(":");

         num = (miliSeconds / oneSecond) % 60;
         if (num < 10) builder.append("0");
         builder.append(num);

         label.setText(builder.toString());
      }
      else {
         label.setText("");
      }
   }
}
