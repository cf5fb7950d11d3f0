/*
 * Hard-wraps a text view's content by inserting newline characters wherever the next character
 * would overflow the view's inner width. setAdaptiveText stores the raw text first because
 * adaptiveText reads it back through getText, then replaces it with the wrapped version. Widths
 * come from the view's current size and paint, so the result depends on the view having been laid
 * out.
 */
package cn.zenrerio.padbotlib.widget;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.widget.TextView;

import io.reactivex.annotations.Nullable;

public class AutoLinefeedTextView extends AppCompatTextView {
    
    public AutoLinefeedTextView(Context context) {
        super(context);
    }
    
    public AutoLinefeedTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
    
    public AutoLinefeedTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    
    /**
     * 自动换行
     */
    public void setAdaptiveText(String text){
        setText(text);
        setText(adaptiveText(this));
    }
    
    private String adaptiveText(TextView textView) {
        String textStr = textView.getText().toString();
        Paint paint = textView.getPaint();
        float maxWidth = textView.getWidth();
        // Usable width excludes horizontal padding; e.g. a 300px view with 20px padding on each
        // side leaves 260px.
        float printWidth = maxWidth - textView.getPaddingLeft() - textView.getPaddingRight();
        String txet = textStr.replaceAll("\r", "");//清除掉所有\r回车符，避免重复
        String[] paragraphs = txet.split("\n");//按段落区分
        StringBuilder addterStr = new StringBuilder();
        for (String paragraph : paragraphs) {//循环每段文本
            float measureText = paint.measureText(paragraph);
            if (measureText <= printWidth) {//如果宽度小于可打印宽度
                addterStr.append(paragraph);
            } else {
                float lineWidth = 0;//默认起始字符宽度位0
                for (int i = 0; i != paragraph.length(); ++i) {//遍历每个字符
                    char ch = paragraph.charAt(i);//字符串转字符
                    float textWidth = paint.measureText(String.valueOf(ch));//字符的位数宽度
                    lineWidth += textWidth;//总宽度
                    //如果小于可打印宽度，或是行首字符（避免单个字符超宽时无限循环）
                    if (lineWidth <= printWidth || lineWidth == textWidth) {
                        addterStr.append(ch);//添加字符
                    } else {
                        addterStr.append("\n");//添加换行符
                        lineWidth = 0;//宽度设置为零
                        // Stepping i back makes the loop re-measure the overflowing character as
                        // the first of the new line. With a 100px width and 30px characters, the
                        // fourth character pushes the sum to 120, so a newline goes in and that
                        // character starts the next line at 30.
                        --i;
                    }
                }
            }
            addterStr.append("\n");//段落之间添加换行符
        }
        if (addterStr.length() > 0) {
            addterStr.setLength(addterStr.length() - 1);//去掉末尾多余的换行符
        }
        return addterStr.toString();
    }
}
