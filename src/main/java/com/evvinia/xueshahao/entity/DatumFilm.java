package com.evvinia.xueshahao.entity;

/** A film about a major: a named row like a course. */
public class DatumFilm extends CourseBean {
}
