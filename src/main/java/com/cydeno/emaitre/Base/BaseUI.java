package com.cydeno.emaitre.Base;

import android.support.v7.app.AppCompatActivity;

// 所有界面的基类
public class BaseUI extends AppCompatActivity {
}
