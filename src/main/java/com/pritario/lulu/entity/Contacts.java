/*
 * Search result row that pairs a contact's name with one number; the searcher then fills in how it
 * matched and which text matched.
 */
package com.pritario.lulu.entity;

/**
 * 搜索结果的一行：一个联系人的一个号码，以及匹配到的内容
 */
public class Contacts {

    /**
     * 按什么匹配到的
     */
    public enum SearchByType {
        SearchByNull, SearchByPhoneNumber, SearchByName
    }

    private String name;
    private String phoneNumber;
    /**
     * Stays SearchByNull until a match sets another type.
     */
    private SearchByType searchByType = SearchByType.SearchByNull;
    /**
     * 匹配到的文字
     */
    private StringBuffer matchKeywords = new StringBuffer();

    public Contacts(String name, String phoneNumber) {
        this.name = name;
        this.phoneNumber = phoneNumber;
    }

    public String getName() {
        return name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public SearchByType getSearchByType() {
        return searchByType;
    }

    public void setSearchByType(SearchByType searchByType) {
        this.searchByType = searchByType;
    }

    /**
     * Returns the live buffer, so matched text is appended in place rather than set.
     */
    public StringBuffer getMatchKeywords() {
        return matchKeywords;
    }
}
