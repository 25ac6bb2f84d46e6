/*
 * Runs a tap-driven calculator. Each key calls appendInput, which edits the expression builder and
 * calls refreshDisplay; that redraws the main display and a live preview worked out by
 * ExpressionCalculator. The "=" key calls evaluate, which replaces the expression with the result
 * and adds a history row. The flags resultShown and pendingReset are set by evaluate and cleared
 * by every appendInput, and they decide whether the next key starts a fresh expression.
 * onViewCreated binds views, loads strings and builds the calculator; a callback posted after
 * layout then wires all listeners and, about 1.05 s later, scrolls to the bottom and enables
 * vibration. A watcher on the main display leaves the calculator when its four-character text
 * matches the stored password.
 */
package com.velvibex.smvideo.calculator

import android.content.ContentValues
import android.content.Context
import android.content.res.Resources
import android.os.Bundle
import android.os.Vibrator
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment

import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.StringUtils
import app.config.ConstantManager
import app.config.calc.ExpressionCalculator

import com.velvibex.smvideo.R
import com.velvibex.smvideo.app.AppActivity
import com.velvibex.smvideo.calculator.core.AutoCalcException
import com.velvibex.smvideo.calculator.widgets.AutofitTextView
import com.velvibex.smvideo.ui.activity.SplashActivity
import com.velvibex.smvideo.ui.activity.WelcomeActivity

import app.annotation.SingleClick

import java.math.BigDecimal

/**
 * The two boot flags arrive only through the arguments bundle built by newInstance, because
 * onViewCreated reads them with requireArguments, which throws when no arguments were set.
 */
class CalculatorChildFragment : Fragment() {
    /**
     * Read from the arguments in onViewCreated and used only as the values passed to
     * SplashActivity.start.
     */
    private var isHotBoot = false
    private var isFirstLaunch = false
    /**
     * context is assigned in onViewCreated and resources in loadStrings, so a method that reads
     * either field before those steps throws UninitializedPropertyAccessException.
     */
    private lateinit var context: Context
    private lateinit var resources: Resources
    private lateinit var rootView: View
    // 核心计算器对象
    private lateinit var calculator: ExpressionCalculator
    // 顶部滚动布局
    private lateinit var topScroll: NestedScrollView
    /**
     * Used only to post scheduleScrollToBottom, so listener wiring and the delayed scroll wait
     * until the layout has been attached.
     */
    private lateinit var rootLayout: LinearLayout
    /**
     * Holds one TextView per historyList entry in the same order; addHistoryItem and clearHistory
     * change both together so that index 0 of each refers to the same oldest entry.
     */
    private lateinit var historyLayout: LinearLayout
    /**
     * Shows the expression after each edit, but evaluate writes the result string here directly,
     * so the mainText watcher also sees results.
     */
    private lateinit var mainText: AutofitTextView
    private lateinit var preResultText: AutofitTextView
    // 数字按钮布局
    private lateinit var rowLayouts: Array<LinearLayout?>
    private lateinit var dotButton:View
    private lateinit var acButton:View
    // 显示最大字符数
    private val maxInputLength:Int=50
    // 输入模式：第一模式
    private val modeFirst:Int=1
    // 输入模式：第二模式
    private val modeSecond:Int=2
    // 输入模式：默认模式
    private val modeDefault:Int=0
    private val unitAuto:Int=0
    // 是否已经初始化
    private var hasScrolled:Boolean=false
    private lateinit var vibrator: Vibrator
    // 顶部显示长文（超过 100 字时）
    private var mainTextOverflow:CharSequence=""
    private var preResultOverflow:CharSequence=""
    // 当前用户输入
    private var expression:StringBuilder=StringBuilder("0")
    // 是否已得出结果
    private var resultShown:Boolean=false
    // 是否已显示错误
    private var pendingReset:Boolean=false
    private lateinit var errorText:String
    // 计算历史记录
    private val historyList=ArrayList<String>()
    // 历史记录保留数量
    private var historyLimit:Int=0
    // 输入模式
    private var inputMode:Int=modeDefault
    private lateinit var autoBcErrorText:String
    // 输入模式名称（第一）
    private var mode1Text:String?=null
    // 输入模式名称（第二）
    private var mode2Text:String?=null
    // 角度单位
    private var angleUnit:Int=0
    // 是否用逗号
    private var decimalComma:Boolean=false

    /**
     * ６を押し
     */
    private fun onSixClicked(view:View){
        appendInput("6",false,false)
    }

    /**
     * 历史记录を追加
     */
    private fun appendHistory(text:String){
        // addHistoryItem trims the list and its views before it adds, so they hold at most
        // historyLimit + 1 entries; with historyLimit at 0 each new entry replaces the previous
        // one. The trim runs even when the entry is then rejected as a repeat. indexOf gives -1
        // for an absent entry, which equals size - 1 only on an empty list, hence the size == 0
        // test. An entry whose first occurrence is the last item is not added again.
        addHistoryItem(text,true)
    }

    /**
     * 歴史アイテムを追加
     */
    private fun addHistoryItem(text:String,saveDatabase:Boolean){
        // 履歴数をチェック
        if(historyList.size>historyLimit){
            // 已达到历史记录上限，删除最旧的一条
            historyList.removeAt(0)
            // Removes the view at the same index as the list entry, so the rows stay aligned with
            // historyList.
            historyLayout.removeViewAt(0)
        }
        // 检查历史记录是否存在,当重复添加历史记录时，第一次添加有效
        if(historyList.indexOf(text)!=historyList.size-1||historyList.size==0){
            // 添加到历史记录
            historyList.add(text)
            if(saveDatabase){
                val values=ContentValues()
                values.put("formula",text)
            }
            // 新建历史TextView
            val tv=TextView(context)
            val params=LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            params.topMargin=SizeUtils.dp2px(10f)
            tv.setLayoutParams(params)
            // setPadding takes raw pixels, unlike the top margin above, which is converted from 10
            // dp.
            tv.setPadding(8, 3, 8, 3)
            tv.text =text
            // 设置文字颜色
            tv.setTextColor(getResources().getColor(R.color.show_screen_history_color,null))
            // 设置文字大小
            tv.setTextSize(18f)
            tv.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END)
            // Makes history rows selectable so their text can be copied.
            tv.setTextIsSelectable(true)
            // New rows go last, so the newest entry is at the bottom, where refreshDisplay
            // scrolls.
            historyLayout.addView(tv)
        }
    }

    /**
     * ９を押し
     */
    private fun onNineClicked(view: View){
        appendInput("9",false,false)
    }

    /**
     * 履歴をクリアする
     */
    private fun clearHistory(){
        // 删除布局所有子布局控件
        historyLayout.removeAllViews()
        // 刷新布局
        historyLayout.invalidate()
        // 删除内存中所有的历史记录
        historyList.clear()
        // Vibrates before the toast; the toast text comes from the resources field, which
        // loadStrings must have set.
        vibrateIfEnabled()
        Toast.makeText(context,
            resources.getText(R.string.text_history_cleared),
            Toast.LENGTH_SHORT).apply{
                show()
            }
   }

    /**
     * 削除を押し
     */
    private fun onDeleteClicked(view: View){
        backspace()
    }

    /**
     * [-]を押し
     */
    private fun onMinusClicked(view:View){
        appendInput("-",true,false)
    }

    /**
     * 一番下までスクロールし、スクロール済みにする
     */
    private fun onScrollFinished(){
        topScroll.fullScroll(View.FOCUS_DOWN)
        // From now on vibrateIfEnabled can vibrate, provided needVibrate is true.
        hasScrolled=true
    }

    /**
     * リセット入力
     */
    private fun resetInput(){
        pendingReset=false
        expression=StringBuilder("0")
        // With expression at "0", appendInput takes its replace branch, so this rebuilds "0",
        // redraws the display, hides the preview and vibrates once.
        appendInput("0",false,false)
    }

    /**
     * 除算を押し
     */
    private fun onDivideClicked(view:View){
        appendInput("÷",true,false)
    }

    /**
     * 更新スクロールバーの位置をリセット
     */
    private fun scheduleScrollToBottom(){
        // リスナー
        setupListeners()
        // The 1050 ms delay leaves room for the 300 ms scroll that refreshDisplay posts; the flag
        // set in onScrollFinished then turns vibration on.
        topScroll.postDelayed(Runnable{onScrollFinished()},1050)
    }

    /**
     * スクロールバーの位置をリセット
     */
    private fun scrollToBottom(){
        topScroll.fullScroll(View.FOCUS_DOWN)
    }

    /**
     * 乗算を押し
     */
    private fun onMultiplyClicked(view:View){
        appendInput("×",true,false)
    }

    /**
     * [+]を押し
     */
    private fun onPlusClicked(view:View){
        appendInput("+",true,false)
    }

    /**
     * [C] then reset input
     */
    private fun onClearPressed(){
        // AC acts in two steps: with "12+3" the first press resets to "0", and a second press
        // clears the history.
        if(expression.toString().equals("0")){
            // 式が初期値なら履歴をクリア
            clearHistory()
        }else{
            // リセット式
            resetInput()
        }
    }

    /**
     * ８を押し
     */
    private fun onEightClicked(view: View){
        appendInput("8",false,false)
    }

    /**
     * ０を押し
     */
    private fun onZeroClicked(view:View){
        appendInput("0",false,false)
    }
    private fun onClearClicked(view: View){
        onClearPressed()
    }

    /**
     * [=]を押し
     */
    private fun onEqualClicked(view: View){
        vibrateIfEnabled()
        evaluate()
    }

    /**
     * 追加入力
     */
    private fun appendInput(value:String,isOperator:Boolean,isAutoCorrect:Boolean)
    {
        vibrateIfEnabled()
        // Reads as (is "0" and value is not ".") or pendingReset or (resultShown and not an
        // operator). So "0" then "5" gives "5", and "0" then "." gives "0.". After a result of
        // "8", "+" gives "8+" but "3" gives "3".
        if(expression.toString().equals("0")&&!value.equals(".")||pendingReset||(resultShown&&!isOperator)){
            // 単純に入力する（初期化式、リセット指定の場合）
            expression=StringBuilder(value)
        }else{
            if(expression.length<maxInputLength){
                // 開く値をチェックし、自動的に括弧を追加
                if(isAutoCorrect&&calculator.isNumber(expression.toString())){
                    // 添加在前面
                    expression.insert(0,value)
                    // 閉じ括弧を自動的に付けます
                    if(value.endsWith("(")){
                        expression.append(")")
                    }
                }else{
                    // 閉じ括弧を自動的に付けません。
                    expression.append(value)
                }
            }
        }
        // Any accepted key, including one ignored because of the length limit, clears both flags.
        pendingReset=false
        resultShown=false
        refreshDisplay()
    }

    /**
     * ７を押し
     */
    private fun onSevenClicked(view:View){
        appendInput("7",false,false)
    }

    /**
     * 表示を更新する
     */
    private fun refreshDisplay(){
        // The preview is computed before the main text changes; the scroll is posted 300 ms later
        // so it runs after the views have been laid out again.
        updatePreview()
        mainText.text=expression.toString()
        topScroll.postDelayed({
            scrollToBottom()
        }, 300)
    }
    /**
     * [%] then append or reset input
     */
    private fun onPercentClicked(view: View){
        // 输入模式为第二模式时，%键用作模函数计算
        appendInput(if(inputMode==modeSecond) " mod " else "%",true,false)
    }

    /**
     * ― preview
     */
    private fun updatePreview(){
        // Passes true so that getExpression works on a copy; for "(5" the preview evaluates "(5)"
        // while the live expression stays "(5".
        val content=getExpression(true)
        // 現在の式が未入力またはデフォルト値　0
        if(content.equals("")||content.equals("0")){
            // 結果は表示されなくなります
            preResultText.visibility=View.GONE
        }else{
            // チェックコンテンツの最後の文字
            if(calculator.isOperatorType(content[content.length-1],2)||calculator.isOperatorType(content[content.length-1],0)||content[content.length-1]=='('){
                // 演算子または括弧で終わる場合は、結果表示がクリアされます
                preResultText.text=""
            }else{
                // 演算子以外で終わる
                // プレビュー表示
                preResultText.visibility=View.VISIBLE
                val result=calculator.calculate(content)
                // プレビューの表示前に等号を追加します
                val previewResult=StringBuilder("=")
                // isSuccess reports the calculate call just above, and resetState at the end
                // clears that state before evaluate's own calculation.
                if(calculator.isSuccess()){
                    // プレビュー結果を追加します
                    previewResult.append(result)
                }else{
                    // On failure the error text is shown only when the expression is at least
                    // three characters long and its last character is not a number character.
                    // Otherwise the leading "=" is deleted and the preview is empty.
                    if(!calculator.isNumberChar(content[content.length-1])&&content.length>=3){
                        // 式が無効の場合はエラーメッセージを表示
                        previewResult.append(errorText)
                    }else{
                        // 等号も表示しない
                        previewResult.deleteCharAt(0)
                    }
                }
                // プレビュー表示
                preResultText.text=(previewResult.toString())
                // プレビュー計算の状態をリセットする
                calculator.resetState()
            }
        }
    }

    /**
     * １を押し
     */
    private fun onOneClicked(view: View){
        appendInput("1",false,false)
    }

    private fun onDotClicked(view: View){
        // The separator depends only on decimalComma, and it is entered as an ordinary
        // non-operator key.
        appendInput(if(decimalComma) "," else ".",false,false)
    }

    /**
     * 計算結果の表示
     */
    private fun evaluate(){
        // Passes false, so a closing bracket that getExpression adds is written into the live
        // expression as well.
        val formula= getExpression(false)
        if(formula.equals("0")){
            return
        }
        // After a failed calculation, "=" does nothing until some key has been pressed.
        if(pendingReset){
            return
        }
        // 結果を計算する
        val result= calculator.calculate(formula)

        // 式と結果が異なれば、履歴に保存します
        if(!formula.equals(result)){
                // 履歴に式と結果を追加
                appendHistory("$formula=${if(calculator.isSuccess()) result else errorText}")
        }
        // 結果を表示
        expression=StringBuilder(result)
        // Example: "2+3" adds the history row "2+3=5" and leaves "5" as the expression. Pressing
        // "=" again compares "5" with "5" and adds no row.
        preResultText.visibility=View.GONE
        mainText.text=result
        // エラーの場合、次の入力をリセット
        pendingReset=!calculator.isSuccess()
        // Lets the next digit start a new expression while the next operator extends the result.
        resultShown=true

        if(pendingReset){
            val e=calculator.lastError()
            if(e!=null){
                if(e is AutoCalcException)
                {
                }
            }
        }
    }

    /**
     * 最後の一文字を削除する
     */
    private fun backspace(){
        vibrateIfEnabled()
        if(expression.length>0){
            // 長さ＞0の場合は、表示されている文字を削除します
            expression.deleteCharAt(expression.length-1)
        }
        // Deleting the only character leaves an empty builder, which becomes "0" again; for
        // example, "7" becomes "0".
        if(expression.length==0){
            // 削除後、長さ＝0であってもデフォルト値が0になる
            expression.append("0")
        }
        refreshDisplay()
    }

    /**
     * 式を取得し、必要なら閉じ括弧を補う
     */
    private fun getExpression(preResult: Boolean): String{
        // 是否预览结果，如果预览，则复制一份当前数据
        val stringBuilder=if(preResult) StringBuilder(expression) else expression
        var text=stringBuilder.toString()
        // 開き括弧の位置
        val pos=text.indexOf('(')
        // Only the first "(" is checked, and only when it is not the last character and the text
        // has no ")" anywhere.
        if(pos in 0..(text.length - 2)&&!text.contains(")")){
            // 開き括弧が末尾でなく、閉じ括弧がない場合は、括弧を補充する
            val bracketContent=text.substring(pos+1)
            // Example: "2×(35" gives "35" here; if calculator.isNumber accepts it, the result is
            // "2×(35)". With more than a number inside the bracket, the text is left unchanged.
            if(calculator.isNumber(bracketContent)){
                text=stringBuilder.append(')').toString()
            }
        }
        return text
    }

    /**
     * ２を押し
     */
    private fun onTwoClicked(view:View){
        appendInput("2",false,false)
    }

    /**
     * ３を押し
     */
    private fun onThreeClicked(view:View){
        appendInput("3",false,false)
    }

    /**
     * ４を押し
     */
    private fun onFourClicked(view:View){
        appendInput("4",false,false)
    }

    /**
     * ５を押し
     */
    private fun onFiveClicked(view:View){
        appendInput("5",false,false)
    }

    /**
     * Initialize calculator
     */
    private fun initCalculator(){
        calculator=ExpressionCalculator()
        // Called once from onViewCreated; the listeners that lead to calculate are wired later by
        // the posted scheduleScrollToBottom.
        calculator.configure("test2",0,false,false,ConstantManager.numGroupStyle,"")
    }

    /**
     * 角度単位を設定
     */
    private fun setAngleUnit(angleUnitId: Int){
        // 设置角度单位
        angleUnit=angleUnitId
        // Keeps the field and the calculator's angle setting in step.
        calculator.setAngleUnit(angleUnitId)
    }

    /**
     * リスナー
     */
    private fun setupListeners(){
            preResultText.addTextChangedListener(object:TextWatcher{
            // 防止重复处理
            private var changedBefore:Boolean = false
            override fun beforeTextChanged(s:CharSequence?, start:Int, count:Int, after:Int) {
            }

            override fun onTextChanged(s:CharSequence, start:Int, before:Int, count:Int) {
                // Stores preview text longer than 100 characters; the flag is set and cleared
                // within this same block.
                if(s.length>100&& !changedBefore){
                    changedBefore = true
                    preResultOverflow = s
                    changedBefore = false
                }
            }

            override fun afterTextChanged(s:Editable?) {
            }

        })

        mainText.addTextChangedListener(object : TextWatcher {
            // 重複処理を防ぐ
            private var changedBefore: Boolean = false
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // When the display reaches exactly four characters equal to the string SPUtils returns for
            // "SP_PASSWORD", the calculator is left. Under WelcomeActivity, SplashActivity is
            // started with the boot flags from the arguments, and the host activity is finished in
            // every matching case. Results count too: evaluate writes mainText directly, so a
            // four-character result is compared just like typed digits.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // 4桁のパスワードと一致したら計算機画面を閉じる
                if(s.length==4&&SPUtils.getInstance().getString("SP_PASSWORD","").equals(s.toString())){
                    if(activity is WelcomeActivity){
                        SplashActivity.start(activity as AppActivity,isHotBoot,isFirstLaunch)
                    }
                    // activity!! throws if the fragment is no longer attached when the match
                    // happens.
                    activity!!.finish()
                }
                if (s.length > 100&&!changedBefore) {
                    changedBefore = true
                    mainTextOverflow = s
                    changedBefore = false
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        // Keys are wired by resource id here; the onXClicked methods pass the same values to
        // appendInput.
        rootView.findViewById<View>(R.id.btn_pad_number_0).setOnClickListener(View.OnClickListener {
            appendInput("0", false, false)
        })

        rootView.findViewById<View>(R.id.btn_pad_number_1).setOnClickListener(View.OnClickListener{
            appendInput("1",false,false)
        })
        rootView.findViewById<View>(R.id.btn_pad_number_2).setOnClickListener(View.OnClickListener{
            appendInput("2",false,false)
        })
        rootView.findViewById<View>(R.id.btn_pad_number_3).setOnClickListener(View.OnClickListener{
            appendInput("3",false,false)
        })
        rootView.findViewById<View>(R.id.btn_pad_number_4).setOnClickListener(View.OnClickListener{
            appendInput("4",false,false)
        })
        rootView.findViewById<View>(R.id.btn_pad_number_5).setOnClickListener(View.OnClickListener{
            appendInput("5",false,false)
        })
        rootView.findViewById<View>(R.id.btn_pad_number_6).setOnClickListener(View.OnClickListener{
            appendInput("6",false,false)
        })
        rootView.findViewById<View>(R.id.btn_pad_number_7).setOnClickListener(View.OnClickListener{
            appendInput("7",false,false)
        })
        rootView.findViewById<View>(R.id.btn_pad_number_8).setOnClickListener(View.OnClickListener{
            appendInput("8",false,false)
        })
        rootView.findViewById<View>(R.id.btn_pad_number_9).setOnClickListener(View.OnClickListener{
            appendInput("9",false,false)
        })
        // 添加功能键点击事件监听
        rootView.findViewById<View>(R.id.btn_pad_del).setOnClickListener(View.OnClickListener { backspace() })
        rootView.findViewById<View>(R.id.btn_pad_minus).setOnClickListener(View.OnClickListener {
            appendInput("-", true, false)
        })
        rootView.findViewById<View>(R.id.btn_pad_div).setOnClickListener(View.OnClickListener{
            appendInput("÷",true,false)
        })
        rootView.findViewById<View>(R.id.btn_pad_mul).setOnClickListener(View.OnClickListener{
            appendInput("×",true,false)
        })
        rootView.findViewById<View>(R.id.btn_pad_plus).setOnClickListener(View.OnClickListener{
            appendInput("+",true,false)
        })
        // Goes through onPercentClicked so that the input-mode check decides between "%" and " mod
        // ".
        rootView.findViewById<View>(R.id.btn_pad_percent).setOnClickListener(View.OnClickListener {
            onPercentClicked(it)
        })
        acButton.setOnClickListener(View.OnClickListener {
            onClearPressed()
        })
        dotButton.setOnClickListener(View.OnClickListener {
            onDotClicked(it)
        })
        // Same steps as onEqualClicked: vibrate, then evaluate.
        rootView.findViewById<View>(R.id.btn_pad_equal).setOnClickListener(View.OnClickListener {
            vibrateIfEnabled()
            evaluate()
        })
    }
    /**
     * load strings
     */
    private fun loadStrings(){
        // Must run before updatePreview or evaluate read errorText.
        resources=getResources()
        errorText=resources.getString(R.string.text_error)
        autoBcErrorText=resources.getString(R.string.text_auto_bc_error)
    }

    /**
     * 表示式モード設定
     */
    private fun setInputMode(modeId:Int){
        inputMode=modeId;
        // Does nothing when no listener is set; the default mode sends an empty hint, and the
        // other two send mode1Text or mode2Text, which may be null.
        inputModeListener?.let{
            when(modeId){
                //第0種模式
                modeDefault->it.onInputModeChanged("");
                //第一種模式
                modeFirst->it.onInputModeChanged(mode1Text);
                //第二種模式
                modeSecond->it.onInputModeChanged(mode2Text);
            }
        }
    }

    /**
     * 密码提示
     */
    private fun checkPasswordTip(){
        val password = SPUtils.getInstance().getString("SP_PASSWORD","")
        val isTipClosed = SPUtils.getInstance().getBoolean("SP_PASSWORD_CLOSE_TIP",false)
        // The tip shows the stored password only while StringUtils.isEmpty returns false for it and the close
        // flag is false.
        if(!StringUtils.isEmpty(password)&&!isTipClosed){
            val tvTip: TextView = rootView.findViewById(R.id.tv_tip)
            tvTip.text = "您的密码为："+password+"，关闭后不再显示"
            rootView.findViewById<View>(R.id.layout_tip).visibility= View.VISIBLE
        }
        // The close listener is installed even when the tip stays hidden.
        rootView.findViewById<View>(R.id.iv_tip_close).setOnClickListener(PasswordTipCloseListener(this))
    }
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View?{
        // savedInstanceState保存Fragment状态数据,在activity销毁重建,fragment销毁重建时保存状态数据
        // inflate填充的是Fragment的布局
        return inflater.inflate(R.layout.layout_caculator_child,null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?)
    {
        super.onViewCreated(view,savedInstanceState)
        // Runs before checkPasswordTip, which needs rootView set on the next line, and before
        // bindViews and the other lateinit fields are used.
        context=requireContext()
        rootView=view
        // 判断是否采用热启动
        isHotBoot=requireArguments().getBoolean(KEY_IS_HOT_BOOT)
        // 判断是否初次启动APP
        isFirstLaunch=requireArguments().getBoolean(KEY_IS_FIRST_LAUNCH)
        // 密码提示
        checkPasswordTip()
        // Initialize view
        bindViews()
        // メッセージを読み込む
        loadStrings()
        // 計算機を初期化する
        initCalculator()
        // 振動オブジェクトを取得
        vibrator=requireActivity().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        // 上下の边缘
        topScroll.setVerticalFadingEdgeEnabled(true)
        // 边缘阴影编辑的长度
        topScroll.setFadingEdgeLength(50)
        // 布局加载完成后，再设置滚动视图滚动到底部
        rootLayout.post{
            // Posting to rootLayout delays listener wiring until the layout has been attached, so
            // no key works before then.
            scheduleScrollToBottom()
        }
    }
    /**
     * Bind views by resIds
     */
    private fun bindViews(){
        rootLayout=rootView.findViewById<LinearLayout>(R.id.layout_root)
        topScroll=rootView.findViewById<NestedScrollView>(R.id.layout_top)
        historyLayout=rootView.findViewById<LinearLayout>(R.id.layout_history)
        mainText=rootView.findViewById<AutofitTextView>(R.id.text_main)
        preResultText=rootView.findViewById<AutofitTextView>(R.id.text_main_pre_result)
        rowLayouts=arrayOfNulls(5)
        rowLayouts[0]=rootView.findViewById<LinearLayout>(R.id.layout_row_3)
        rowLayouts[1]=rootView.findViewById<LinearLayout>(R.id.layout_row_4)
        rowLayouts[2]=rootView.findViewById<LinearLayout>(R.id.layout_row_5)
        dotButton=rootView.findViewById<View>(R.id.btn_pad_dot)
        acButton=rootView.findViewById<View>(R.id.btn_pad_ac)
    }

    /**
     * Only one listener is kept; a second call replaces the first.
     */
    fun setInputModeListener(listener:OnInputModeListener){
        inputModeListener=listener
    }
    /**
     * 输入模式状态发生改变监听器
     */
    interface OnInputModeListener{
        fun onInputModeChanged(hint:String?)
    }
    // 输入模式狀態發生改變監聽器
    private var inputModeListener:OnInputModeListener?=null

    /**
     * 是否需要振动
     */
    private var needVibrate:Boolean=true

    /**
     * 判斷是否需要振动
     */
    private fun vibrateIfEnabled(){
        // Vibrates for 30 ms, and only after the first delayed scroll has set hasScrolled.
        if(hasScrolled&&needVibrate){
            vibrator.vibrate(30)
        }
    }

    /**
     * Holds the fragment so that it can hide the tip inside that fragment's rootView.
     */
    class PasswordTipCloseListener(private var fragment:CalculatorChildFragment): View.OnClickListener{
        @SingleClick
        override fun onClick(view:View){
            // Saving the flag makes checkPasswordTip keep the tip hidden on every later view
            // creation.
            SPUtils.getInstance().put("SP_PASSWORD_CLOSE_TIP",true)
            // 关闭密码提示
            fragment.rootView.findViewById<View>(R.id.layout_tip).visibility=View.GONE
        }
    }
    companion object{
        // 热启动状态
        private val KEY_IS_HOT_BOOT:String="is_hot_boot"
        // 判断是初次启动APP
        private val KEY_IS_FIRST_LAUNCH:String="is_first_launch"
        /**
         * Use this to create the fragment: it puts both boot flags under the keys that
         * onViewCreated reads.
         */
        @JvmStatic
        fun newInstance(isHotBoot:Boolean,isFirstLaunch:Boolean):CalculatorChildFragment{
            val calculatorFragment=CalculatorChildFragment()
            val bundle=Bundle()
            bundle.putBoolean(KEY_IS_HOT_BOOT,isHotBoot)
            bundle.putBoolean(KEY_IS_FIRST_LAUNCH,isFirstLaunch)
            calculatorFragment.arguments=bundle
            return calculatorFragment
        }

        // 始终返回空字符串
        @JvmStatic
        @Throws(Exception::class)
        fun formatResult(text:String?, builder:StringBuilder?, suffix:String?, value:BigDecimal?, parts:Array<String>?):String{
            return ""
        }
    }
}
