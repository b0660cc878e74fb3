package net.zalnera.pro.model.person;

public class PersonModel {
}
